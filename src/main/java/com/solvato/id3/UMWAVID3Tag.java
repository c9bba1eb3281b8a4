/*
 * Supplies tag data for WAV files by deriving artist and title from the file name; no embedded tag
 * is read. The constructor parses names of the form "Artist - Title.ext" and falls back to the
 * bare file name for any part it cannot find. The artist and title setters change only the
 * in-memory values. Most other fields return empty strings, fixed values or interface sentinels,
 * and many calls only log that they are not implemented. saveID3Tag renames the file when the
 * stored path differs from the file's current path.
 */
package com.solvato.id3;

import java.awt.Image;
import java.io.File;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UMWAVID3Tag implements UMID3Tag_IF {

	@Override
	public int getTrackNo() {
		return FileArchiveFileMetaInfo_IF.NO_TRACK_NR_VALUE_INT;
	}

	@Override
	public int getTracksTotal() {
		// Returns -1 directly rather than an interface sentinel.
		return -1;
	}

	@Override
	public String getTrack() {
		return FileArchiveFileMetaInfo_IF.NO_TRACK_NR_VALUE;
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
		logger.info("not supported for wave files");
		
	}

	@Override
	public MeterEnum getMeter() {
		logger.info("not supported for wave files");
		// Returns null, not NO_METER_VALUE, so callers must handle null here.
		return null;
	}

	/**
	 * The lazy groups split at the first spaced hyphen and end the title at the first dot after
	 * it. "Artist Name - Song Title.wav" gives "Artist Name" and "Song Title", while "A - B.C.wav"
	 * gives the title "B". A name without a spaced hyphen, or without a dot after it, does not
	 * match.
	 */
	private static Pattern namePattern = Pattern
			.compile("(.*?)\\s+-\\s+(.*?)\\..*");
	private File file;
	/**
	 * Absolute path captured at construction, which saveID3Tag compares with the file's current
	 * path.
	 */
	private String filename;
	private String title = "";
	private String artist = "";
	private Logger logger=Logger.getLogger(getClass().getName());
	@Override
	public File getFile(){
		return file;
	}
	public UMWAVID3Tag(String filename) {
		this(new File(filename));
		
	}
	public UMWAVID3Tag(File file) {
		this.file=file;
		this.filename = file.getAbsolutePath();
		readArtistAndTitle();

	}
	/**
	 * For example, "track01.wav" does not match, so artist and title both become "track01"; a name
	 * with no dot is used whole.
	 */
	private void readArtistAndTitle() {
		if (file == null)
			return;
		String name = file.getName();
		Matcher m = namePattern.matcher(name);
		if (m.find()) {
			artist = m.group(1);
			title = m.group(2);
		}

		// Trimming first means that a part made only of whitespace counts as missing in the check
		// below.
		trimArtistAndTitle();

		String nameWithoutExtension = name;
		// The extension is stripped only when a fallback is actually needed.
		if (artist.equals("") || title.equals("")) {
			int index = name.lastIndexOf(".");
			if (index != -1)
				nameWithoutExtension = name.substring(0, index);
		}
		if (artist.equals(""))
			artist = nameWithoutExtension;
		if (title.equals(""))
			title = nameWithoutExtension;

		// Trims again because the file-name fallback may carry leading or trailing spaces.
		trimArtistAndTitle();
	}

	private void trimArtistAndTitle() {
		// The null checks matter because setArtist and setTitle can store null.
		if (artist != null)
			artist = artist.trim();
		if (title != null)
			title = title.trim();
	}

	@Override
	public String getAlbum() {
		return "";
	}

	@Override
	public void setAlbum(String album) {

	}

	@Override
	public String getArtist() {
		return artist;
	}

	@Override
	public void setArtist(String artist) {
		this.artist = artist;
		rename();
	}

	private void rename() {
		logger.info("Not yet implemented");
	}

	@Override
	public double getBPM() {
		return FileArchiveFileMetaInfo_IF.NO_BPM_VALUE;
	}

	@Override
	public void setBPM(double bpm) {

	}

	@Override
	public String getBPMStr() {
		// Returns the text form of NO_BPM_VALUE rather than an empty string.
		return String.valueOf(getBPM());
	}

	@Override
	public String getComments() {
		return "";
	}

	@Override
	public void setTrack(String track) {
		
	}
	
	@Override
	public void setComments(String comments) {

	}

	public String getCopyrightInfo() {
		return "";
	}

	public void setCopyrightInfo(String copyrightInfo) {

	}

	public String getEncodedBy() {
		return "";
	}

	public void setEncodedBy(String encodedBy) {

	}

	@Override
	public String getGenreName() {
		return "";
	}

	@Override
	public void setGenreName(String genreName) {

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
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
		rename();
	}

	@Override
	public String getYear() {
		return "";
	}

	@Override
	public void setYear(String year) {

	}

	@Override
	public boolean saveID3Tag() {
		// Renames only when filename differs from the file's current absolute path; otherwise it
		// reports success without touching the disk. The boolean from File.renameTo is returned as
		// it is.
		if (!filename.equals(file.getAbsolutePath()))
			return file.renameTo(new File(filename));
		return true;
	}

	@Override
	public String getVersion() {
		logger.info("Not yet implemented");
		return "";
	}

	@Override
	public void setVersion(String version) {
		logger.info("Not yet implemented");
	}

	@Override
	public Image getPicture() {

		logger.info("Not yet implemented");
		return null;
	}

	@Override
	public byte[] getPictureData() {
		logger.info("Not yet implemented");
		return null;
	}

	@Override
	public double getReplayGain() {
		logger.info("Not yet implemented");
		return FileArchiveFileMetaInfo_IF.NO_REPLAYGAIN_VALUE;
	}
	@Override
	public void setReplayGain(double replayGain) {
		logger.info("setReplayGain-WAV-Not yet implemented");
	}
	@Override
	public void setBitrate(int bitrate) {
		logger.info("Not yet implemented");
		
	}
	@Override
	public int getBitrate() {
		logger.info("Not yet implemented");
		return -1;
	}
	@Override
	public void setTrackNo(int trackNo) {
		logger.info("Not yet implemented");
	}
	@Override
	public void setTracksTotal(int tracksTotal) {
		logger.info("Not yet implemented");
	}
	@Override
	public void setDanceStyle(String danceStyle) {
		logger.info("Not yet implemented");		
		
	}
	@Override
	public String getDanceStyle() {
		logger.info("Not yet implemented");	
		return null;
	}

	@Override
	public long getLastPlayed() {
		logger.info("Not yet implemented");	
		return FileArchiveFileMetaInfo_IF.NO_LAST_PLAYED_VALUE;
	}
	@Override
	public void setLastPlayed(long lastPlayed) {
		logger.info("Not yet implemented");	
		
	}
	@Override
	public void setComposer(String composer) {
		logger.info("Not yet implemented");	
	}
	@Override
	public String getComposer() {
		logger.info("Not yet implemented");	
		return null;
	}
	@Override
	public void setKey(String key) {
		logger.info("Not yet implemented");	
	}
	@Override
	public String getKey() {
		logger.info("Not yet implemented");	
		return null;
	}
	@Override
	public void setPicture(File file) {
		
	}
	@Override
	public void setPicture(Image image) {
		logger.info("Not yet implemented");	
	}
	
	

}
