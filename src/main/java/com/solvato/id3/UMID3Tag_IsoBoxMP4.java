/*
 * Reads Apple item-list metadata from an MP4 container through the mp4parser IsoFile API. The
 * constructor walks moov, then the first udta, its meta boxes and their item lists, and keeps
 * references to the item boxes for artist, title, album, comment, composer, year, genre, cover and
 * tempo. The getters read those boxes and return null or a sentinel when a box was absent. Setters
 * only change boxes that already exist and log a warning otherwise. Many fields have no MP4
 * mapping and return fixed sentinel values. The cover image is decoded on its first request and
 * then cached.
 */
package com.solvato.id3;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MetaBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.boxes.apple.AppleAlbumBox;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;
import com.googlecode.mp4parser.boxes.apple.AppleCommentBox;
import com.googlecode.mp4parser.boxes.apple.AppleCoverBox;
import com.googlecode.mp4parser.boxes.apple.AppleGenreBox;
import com.googlecode.mp4parser.boxes.apple.AppleGenreIDBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.googlecode.mp4parser.boxes.apple.AppleRecordingYear2Box;
import com.googlecode.mp4parser.boxes.apple.AppleTempoBox;
import com.googlecode.mp4parser.boxes.apple.AppleTrackAuthorBox;
import com.solvato.ui.HC_UMUI;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.jaudiotagger.tag.reference.GenreTypes;

public class UMID3Tag_IsoBoxMP4 implements UMID3Tag_IF {

	/**
	 * Opened in the constructor and closed in its finally block; no other method uses it.
	 */
	private IsoFile isoFile = null;
	private Logger logger=Logger.getLogger(getClass().getName());
	private File file;
	/**
	 * Free-text genre, which getGenreName prefers over the numeric genre in genreBox.
	 */
	private AppleGenreBox customGenreBox;
	private AppleGenreIDBox genreBox;
	private AppleAlbumBox albumBox;
	private AppleCommentBox commentBox;
	private AppleArtistBox artistBox;
	private AppleNameBox titleBox ;
	private AppleTrackAuthorBox authorBox;
	private AppleRecordingYear2Box recordingYearBox;
	private AppleCoverBox coverBox;
	private AppleTempoBox bpmBox;
	/**
	 * Cache for the decoded cover, filled by _readCover on the first getPicture call. It stays
	 * null while no cover box exists or decoding fails.
	 */
	private Image cover;
	
	/**
	 * Parse errors are logged and swallowed, so a file that fails before its item list is reached
	 * yields an object whose getters return null or sentinels. When several meta boxes or item
	 * lists exist, each later item list overwrites every box field, setting null for the types it
	 * lacks, so the last list wins. If a meta box has no children, scanning stops entirely instead
	 * of moving on to the next box.
	 */
	public UMID3Tag_IsoBoxMP4(File file) throws Exception{
		this.file=file;
		try{
		isoFile = new IsoFile(file.getAbsolutePath());
		  MovieBox moov = isoFile.getMovieBox();
		  List<UserDataBox> userDataBoxes= moov.getBoxes(UserDataBox.class);
		  if(userDataBoxes==null || userDataBoxes.size()<=0)
			  return;
		  // Only the first user-data box is examined.
		  UserDataBox udta = userDataBoxes.get(0); 
		  if(udta ==null || udta.getBoxes() ==null)
			  return;
		  
				for(Box box:udta.getBoxes()){
				    if(box==null || !(box instanceof MetaBox))
				    	continue;
				  	MetaBox metaBox = (MetaBox)box;
				  	if(metaBox.getBoxes()==null)
				  		return;
					for(Box child:metaBox.getBoxes()){
						if(child==null || !(child instanceof AppleItemListBox))
					    	continue;
						AppleItemListBox appleItemListBox= (AppleItemListBox) child;
						
						artistBox=(AppleArtistBox) _getBox(appleItemListBox,AppleArtistBox.class);
						commentBox=(AppleCommentBox) _getBox(appleItemListBox,AppleCommentBox.class);
						titleBox=(AppleNameBox) _getBox(appleItemListBox,AppleNameBox.class);
						albumBox=(AppleAlbumBox) _getBox(appleItemListBox,AppleAlbumBox.class);
						authorBox=(AppleTrackAuthorBox) _getBox(appleItemListBox,AppleTrackAuthorBox.class);
						recordingYearBox=(AppleRecordingYear2Box) _getBox(appleItemListBox,AppleRecordingYear2Box.class);
						
						customGenreBox=(AppleGenreBox) _getBox(appleItemListBox,AppleGenreBox.class);
						genreBox=(AppleGenreIDBox) _getBox(appleItemListBox,AppleGenreIDBox.class);
						coverBox=(AppleCoverBox)  _getBox(appleItemListBox,AppleCoverBox.class);
						bpmBox=(AppleTempoBox) _getBox(appleItemListBox,AppleTempoBox.class);
						if(customGenreBox!=null){
						}
					}
				}
		  
		}catch(Exception e){
			logger.log(Level.WARNING, "", e);
		}finally{
			// Runs on success, on early return and on failure alike, so the box fields always
			// refer to objects parsed from a file that is already closed.
			if(isoFile!=null)
				isoFile.close();
		}
	}
	/**
	 * Returns the first child of the item list with the given class, or null when there is none.
	 * The raw Class and List types make the cast at each call site necessary.
	 */
	private Box _getBox(AppleItemListBox appleItemListBox, Class boxClass){
		List boxes =appleItemListBox.getBoxes(boxClass);
		if(boxes!=null && boxes.size()>0)
			return (Box) boxes.get(0);
		return null;
	}

	@Override
	public boolean saveID3Tag() {
		logger.info("Saving MP4 tags not yet implemented.");
		return true;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public String getAlbum() {
		if(albumBox==null)
			return null;
		return albumBox.getValue();
	}

	@Override
	public void setAlbum(String album) {
	
	}

	@Override
	public String getArtist() {
		if(artistBox==null)
			return null;
		return artistBox.getValue();
	}

	@Override
	public void setArtist(String artist) {
		if(this.artistBox!=null)
			this.artistBox.setValue(artist);
		else
			logger.warning("not yet implemented....artist box is null....todo: create new one");
	}

	@Override
	public double getBPM() {
		// If the tempo value cannot be parsed as a Double, the error is logged at INFO and
		// NO_BPM_VALUE is reported, the same result as a missing box.
		if(bpmBox!=null)
			try{
				return Double.valueOf(bpmBox.getValue());
			}catch(NumberFormatException e){
				logger.log(Level.INFO, "", e);
			}
		return FileArchiveFileMetaInfo_IF.NO_BPM_VALUE;
	}

	@Override
	public void setBPM(double bpm) {
		
	}

	@Override
	public String getBPMStr() {
		// Formats the number with String.valueOf, so a tempo of 120 becomes "120.0". A missing or
		// unparsable tempo becomes "".
		double bpm=getBPM();
		if(bpm!=FileArchiveFileMetaInfo_IF.NO_BPM_VALUE)
			return String.valueOf(bpm);
		return "";
	}

	@Override
	public String getComments() {
		if (commentBox != null)
			return commentBox.getValue();
		return null;
	}

	@Override
	public void setComments(String comments) {
		if(commentBox!=null)
			commentBox.setValue(comments);
		else
			logger.warning("not yet implemented....comment box is null....todo: create new one");
	}

	@Override
	public String getGenreName() {
		// A free-text genre wins; the numeric genre box is consulted only when no text box exists.
		if (customGenreBox != null)
			return customGenreBox.getValue();
		else if (genreBox != null) {
			long genreID=-1;
			try{
				// The stored code is shifted down by one before the GenreTypes lookup, so a stored
				// 18 looks up id 17. If reading the value throws, genreID keeps -1 and that value
				// is passed on.
				genreID=genreBox.getValue()-1;
			}catch(Exception e){
				logger.log(Level.WARNING, "Genre not a number",e);
			}
			// The long is narrowed to int for the lookup; what an unknown id yields depends on
			// GenreTypes.
			return GenreTypes.getInstanceOf().getValueForId((int) genreID);
		}
		return null;
	}

	@Override
	public void setGenreName(String genreName) {
		if(customGenreBox!=null)
			customGenreBox.setValue(genreName);
		else
			logger.warning("not yet implemented....genre box is null....todo: create new one");
	}

	@Override
	public long getLength() {
		return 0;
	}

	@Override
	public void setLength(long length) {

	}

	@Override
	public String getTitle() {
		if(titleBox!=null)
			return titleBox.getValue();
		return null;
		
	}

	@Override
	public void setTitle(String title) {
		if(titleBox!=null)
			titleBox.setValue(title);
		else
			logger.warning("not yet implemented....artist box is null....todo: create new one");
	}

	@Override
	public String getYear() {
		if(recordingYearBox!=null)
			return recordingYearBox.getValue();
		return null;
	}

	@Override
	public void setYear(String year) {
		if(recordingYearBox!=null)
			recordingYearBox.setValue(year);
		else
			logger.warning("not yet implemented....year box is null....todo: create new one");
		
	}

	

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public void setVersion(String version) {
	
	}

	@Override
	public double getReplayGain() {
		logger.info("not yet implemented");
		return FileArchiveFileMetaInfo_IF.NO_REPLAYGAIN_VALUE;
	}

	@Override
	public void setReplayGain(double replayGain) {
	}
	@Override
	public void setBitrate(int bitrate) {
		
	}
	@Override
	public int getBitrate() {
		return 0;
	}
	@Override
	public void setTrack(String track) {
		
	}
	@Override
	public String getTrack() {
		return null;
	}
	@Override
	public int getTrackNo() {
		return 0;
	}
	@Override
	public int getTracksTotal() {
		return 0;
	}
	@Override
	public void setRating(int rating) {
		
	}
	@Override
	public Integer getRating() {
		return FileArchiveFileMetaInfo_IF.NO_RATING_VALUE;
	}
	@Override
	public void setMeter(MeterEnum meter) {
		
	}

	@Override
	public MeterEnum getMeter() {
		return FileArchiveFileMetaInfo_IF.NO_METER_VALUE;
	}
	@Override
	public void setTrackNo(int trackNo) {
		
	}
	@Override
	public void setTracksTotal(int tracksTotal) {
	}
	@Override
	public void setDanceStyle(String danceStyle) {
		
	}
	@Override
	public String getDanceStyle() {
		return FileArchiveFileMetaInfo_IF.NO_DANCESTYLE_VALUE;
	}

	@Override
	public long getLastPlayed() {
		return FileArchiveFileMetaInfo_IF.NO_LAST_PLAYED_VALUE;
	}
	@Override
	public void setLastPlayed(long lastPlayed) {
		
	}
	@Override
	public String getComposer() {
		if(authorBox!=null)
			return authorBox.getValue();
		return null;
	}
	@Override
	public void setComposer(String composer) {
		if(this.authorBox!=null)
			this.authorBox.setValue(composer);
		else
			logger.warning("not yet implemented....author box is null....todo: create new one");
	}
	@Override
	public String getKey() {
		return null;
	}
	@Override
	public void setKey(String key) {
		
	}
	@Override
	public Image getPicture() {
		// Without a cover box there is no picture, and no decode is attempted.
		if(coverBox!=null){
			// Decodes only while the cache is empty, so a failed decode is retried on every call.
			if(cover==null)
				 _readCover();
			return cover;
		}
		return null;
	}
	@Override
	public void setPicture(File file) {
		try {
			setPicture(ImageIO.read(file));
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
	@Override
	public void setPicture(Image image) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		BufferedImage buff=null;
		// ImageIO needs a RenderedImage, so any other kind of Image is first converted into a
		// BufferedImage by HC_UMUI.
		if(image instanceof BufferedImage)
			buff=(BufferedImage) image;
		else
			buff=HC_UMUI.makeBufferedImage(image);
		  try {
			// Always re-encodes as JPEG, whatever the source format. On an encoding error the
			// method returns and the cover box keeps its old bytes.
			ImageIO.write(buff, "jpg", bout) ;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return;
		}
		  coverBox.setJpg(bout.toByteArray());
		  IOUtils.closeQuietly(bout);
	}
	
	@Override
	public byte[] getPictureData() {
		// Returns the raw bytes held by the cover box without decoding them, or null when the file
		// had no cover item.
		if(coverBox!=null)
			return coverBox.getCoverData();
		return null;
	}

	/**
	 * Decodes the cover bytes with ImageIO into the cover field. Failures are logged and leave
	 * cover unchanged, and ImageIO.read returns null for data that no installed reader recognises,
	 * which also leaves cover null.
	 */
	private void _readCover() {
		InputStream is  = null;
		try {
			 is = new ByteArrayInputStream(coverBox.getCoverData()) ; 
			 cover = ImageIO.read(is) ; 
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			 try {
				if(is!=null)
					is.close();
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		
	}
}
