/*
 * Wraps a jaudiotagger AudioFile read from disk and exposes its metadata through getters and
 * setters: album, artist, BPM, genre, track numbers, rating, replay gain, artwork and several
 * custom play-data values. The constructor reads the file once, picks or creates the tag that
 * every accessor works on, and records the container format in flags. Common fields go through
 * jaudiotagger's generic FieldKey API. Rating, replay gain, meter, last played and dance style are
 * dispatched on the format flags to format-specific storage: ID3 TXXX and POPM frames, MP4
 * reverse-DNS atoms, ASF text fields or Vorbis comments. Setters change only the in-memory tag and
 * saveID3Tag commits it, except for artwork, which _setPicture commits at once.
 */
package com.solvato.id3;

import com.bley.java.io.HC_Persistence;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.InvalidBoxHeaderException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.audio.wav.WavSaveOptions;
import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.aiff.AiffTag;
import org.jaudiotagger.tag.asf.AsfFieldKey;
import org.jaudiotagger.tag.asf.AsfTag;
import org.jaudiotagger.tag.asf.AsfTagField;
import org.jaudiotagger.tag.asf.AsfTagTextField;
import org.jaudiotagger.tag.flac.FlacTag;
import org.jaudiotagger.tag.id3.AbstractID3v2Frame;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.AbstractTagFrame;
import org.jaudiotagger.tag.id3.AbstractTagFrameBody;
import org.jaudiotagger.tag.id3.ID3v1Tag;
import org.jaudiotagger.tag.id3.ID3v22Tag;
import org.jaudiotagger.tag.id3.ID3v23Frame;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.id3.ID3v24Frame;
import org.jaudiotagger.tag.id3.framebody.FrameBodyAPIC;
import org.jaudiotagger.tag.id3.framebody.FrameBodyCOMM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyPCNT;
import org.jaudiotagger.tag.id3.framebody.FrameBodyPOPM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTBPM;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTIT3;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.mp4.Mp4FieldKey;
import org.jaudiotagger.tag.mp4.Mp4Tag;
import org.jaudiotagger.tag.mp4.Mp4TagField;
import org.jaudiotagger.tag.mp4.field.Mp4TagByteField;
import org.jaudiotagger.tag.mp4.field.Mp4TagCoverField;
import org.jaudiotagger.tag.mp4.field.Mp4TagReverseDnsField;
import org.jaudiotagger.tag.mp4.field.Mp4TagTextField;
import org.jaudiotagger.tag.mp4.field.Mp4TrackField;
import org.jaudiotagger.tag.reference.GenreTypes;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTagField;
import org.jdesktop.swingx.util.GraphicsUtilities;

/**
 * An instance is bound to the one file given to its constructor and nothing here re-reads that
 * file, so values reflect the file as read plus any setter calls made since.
 */
public class UMID3Tag_jaudiotagger implements UMID3Tag_IF
{
	/**
	 * Maps the 0–5 rating scale used by setRating to the byte value stored in ID3 POPM frames and
	 * MP4 rating atoms; for example 3 becomes 128. Values outside 0–5 have no entry, and setRating
	 * passes them through unchanged.
	 */
	public static final Map<Integer, Integer> id3RatingMapTo = new HashMap<Integer, Integer>(6);
    /**
     * Inverse of id3RatingMapTo, used when reading. Only the six exact stored values map back, so
     * a stored 200 has no entry and getRating reports NO_RATING_VALUE.
     */
    public static final Map<Integer, Integer> id3RatingMapFrom = new HashMap<Integer, Integer>(6);
	/**
	 * Captures everything after "replaygain_track_gain|" in an ASF custom field's content, e.g.
	 * "-6.5 dB" from "replaygain_track_gain|-6.5 dB".
	 */
	public static final Pattern patternRGForWMA = Pattern.compile("replaygain_track_gain\\|(.*)");

	/**
	 * Matches a genre that is only a parenthesised number such as "(17)" and captures the digits
	 * for lookup in GenreTypes.
	 */
	private static final Pattern genreCodePattern = Pattern.compile("\\((\\d+)\\)");
	/**
	 * Formats non-AAC BPM values with two fractional digits. The static block sets it up so the
	 * separator is always a point, whatever the default locale.
	 */
	public static DecimalFormat dfBPM = null;
	/**
	 * Splits a track string into number and total: "Track 3 of 10" gives groups "3" and "10",
	 * "4/12" gives "4" and "12", and "7" gives "7" and an empty total. setTrack reads groups 1 and
	 * 2, so a replacement set through setTrackFormatPattern must keep both groups. The field is
	 * static, so a change affects every instance.
	 */
	public static Pattern trackFormatPattern = Pattern.compile("\\D*?(-?\\d+)\\D*?(-?\\d*)\\D*");
	private static Logger logger = Logger.getLogger(UMID3Tag_jaudiotagger.class.getName());
	
	/**
	 * Assigned only for MP3 files. It is the source of the comment copied into the v2 tag when the
	 * v2 comment is missing.
	 */
	private ID3v1Tag v1Tag;
	/**
	 * The ID3v2 tag of an MP3 or AIFF file, or a fresh ID3v2.3 tag when the file had none. It
	 * stays null for other formats, and setVersion then does nothing.
	 */
	private AbstractID3v2Tag v2Tag;
	private String filename;
	private AudioFile audioFile;
	/**
	 * The tag every accessor reads and writes. For MP3 it is whatever the AudioFile returns after
	 * the v2 tag was set on it.
	 */
	private Tag tag;
	/**
	 * Format flags set once by the constructor, with at most one of them true. A file of another
	 * type, such as AIFF or WAV, leaves all of them false. The dispatching getters then take the
	 * ID3 path, and most dispatching setters only log.
	 */
	private boolean isMP3 = false;
	private boolean isWMA = false;
	private boolean isOGG = false;
	private boolean isAAC = false;
	private boolean isFlac = false;
	
	static
	{
		// The pattern ".00" keeps two fraction digits and no minimum integer digits, so 120
		// formats as "120.00" and 0.5 as ".50".
		dfBPM=new DecimalFormat(".00");
		DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
		// Forcing the point keeps written values readable by Double.parseDouble in getBPM under
		// locales whose decimal separator is a comma.
		symbols.setDecimalSeparator('.');
		dfBPM.setDecimalFormatSymbols(symbols);

		id3RatingMapTo.put(0, 0);
		id3RatingMapTo.put(1, 1);
		id3RatingMapTo.put(2, 64);
		id3RatingMapTo.put(3, 128);
		id3RatingMapTo.put(4, 196);
		id3RatingMapTo.put(5, 255);

		id3RatingMapFrom.put(0, 0);
		id3RatingMapFrom.put(1, 1);
		id3RatingMapFrom.put(64, 2);
		id3RatingMapFrom.put(128, 3);
		id3RatingMapFrom.put(196, 4);
		id3RatingMapFrom.put(255, 5);

		// A WAV keeps its INFO and ID3 chunks in step, since reading prefers the ID3 chunk.
		TagOptionSingleton.getInstance().setWavSaveOptions(WavSaveOptions.SAVE_BOTH_AND_SYNC);
	}
	
	/**
	 * Delegates to the File constructor, which stores the absolute path, so a relative name is
	 * resolved against the working directory at construction time.
	 */
	public UMID3Tag_jaudiotagger(String filename) throws Exception
	{	
		this(new File(filename));
	}
	
	/**
	 * Any exception jaudiotagger raises while reading propagates, so a file that cannot be parsed
	 * yields no instance.
	 */
	public UMID3Tag_jaudiotagger(File file) throws Exception
	{	
		// Stored as an absolute path so getFile and the log messages keep naming the same file
		// even if the working directory changes later.
		this.filename = file.getAbsolutePath();
		
		// Read through an overridable hook so a subclass can supply the AudioFile.
		audioFile = audioFileIORead(file);
		tag = audioFile.getTag();
		// An AIFF file carries its ID3 tag inside an AiffTag. The ID3 tag is pulled out so
		// frame-based methods such as setVersion can use it.
		if ( tag instanceof AiffTag)
		{
			v2Tag = ((AiffTag) tag).getID3Tag();
			if ( v2Tag==null)
			{
				// AiffTag ohne ID3-Tag: Default-Tag nachtraeglich setzen
				((AiffTag) tag).setID3Tag( _createDefaultTag(filename));
				// From here the new ID3v2.3 tag replaces the AiffTag as the working tag. The later
				// format checks therefore see a plain ID3 tag and set no format flag.
				v2Tag = ((AiffTag) tag).getID3Tag();
				tag = v2Tag;
				audioFile.setTag(tag);
			}
		}
			
		// Only an MP3 file gets its format flag in this branch; other formats take the fallback
		// path of the format-specific setters.
		if (tag == null )
		{
			// wenn TAG nicht vorhanden erzeuge eins
			isMP3 = audioFile instanceof MP3File;
			// The default tag takes artist and title from a UMWAVID3Tag built on the same file.
			// v2Tag can hold it because _createDefaultTag returns an ID3v23Tag.
			tag = _createDefaultTag(filename);	
			v2Tag = (ID3v23Tag) tag;
			audioFile.setTag(tag);
		}
		else
		{		
			if (audioFile instanceof MP3File)
			{
				isMP3 = true;
				v1Tag = ((MP3File) audioFile).getID3v1Tag();
				v2Tag = ((MP3File) audioFile).getID3v2Tag();
				
				// An MP3 with only an ID3v1 tag gets a v2.3 tag converted from it, so its fields
				// stay readable through the v2 tag. An MP3 with neither tag gets an empty v2.3
				// tag.
				if (v2Tag==null)
				{
					// ohne v2Tag wird eines erzeugt, wenn moeglich durch Konvertieren des v1Tag
					if (v1Tag!=null)
					{
						v2Tag = new ID3v23Tag(v1Tag);
					}
					else
					{
						v2Tag = new ID3v23Tag();
					}
				}
				// The tag is re-read from the AudioFile so the accessors and commit work on the
				// object the AudioFile holds.
				audioFile.setTag(v2Tag);
				tag = audioFile.getTag();			
			}
			else if (tag instanceof VorbisCommentTag )
			{
				isOGG = true;
			}
			else if (tag instanceof Mp4Tag)
			{
				isAAC = true;
			}
			else if (tag instanceof AsfTag)
			{
				isWMA = true;
			}		
			else if (tag instanceof FlacTag)
			{
				isFlac = true;
			}
				
			// v1Tag is assigned only in the MP3 branch, so this copy happens only for MP3 files
			// that have both tags.
			if (v2Tag !=null && v1Tag!=null)
			{
				// v1-Kommentar uebernehmen, wenn der v2-Kommentar fehlt
				String v1Comment = v1Tag.getFirstComment();
				String v2Comment = getComments();
				// When the v2 comment is null, the v1 comment is written even if it is empty or
				// null. When the v2 comment is merely empty, only a non-empty v1 comment is
				// copied.
				if (v2Comment==null || ((v2Comment.isEmpty()) && ((v1Comment!=null) && !v1Comment.isEmpty())))
				{
					setComments(v1Comment);
				}
			}
		}

	}

	/**
	 * Protected hook used once by the constructor; overriding it changes where the AudioFile comes
	 * from.
	 */
	protected AudioFile audioFileIORead(File file) throws CannotReadException, IOException, TagException,
			ReadOnlyFileException, InvalidAudioFrameException, InvalidBoxHeaderException
	{
		return AudioFileIO.read(file);
	}
	

	public static Pattern getTrackFormatPattern()
	{
		return trackFormatPattern;
	}

	/**
	 * Replaces the pattern for all instances, and later setTrack calls use it.
	 */
	public static void setTrackFormatPattern(Pattern trackFormatPattern)
	{
		UMID3Tag_jaudiotagger.trackFormatPattern = trackFormatPattern;
	}

	/**
	 * A null content is written as an empty string rather than deleting the field, so
	 * setAlbum(null) leaves an empty album field. Keys the format rejects and invalid data are
	 * logged as warnings and never reach the caller.
	 */
	private static void setTagField(Tag tag, FieldKey key, String content)
	{	
		try
		{
			tag.setField(key, new String[]{(content!=null)?content:""});
		}
		catch (UnsupportedOperationException unsupportedOperationException)
		{
			// just log
			logger.log(Level.WARNING, "",unsupportedOperationException);
		}
		catch (FieldDataInvalidException e)
		{
			logger.log(Level.WARNING,"",e);
		}
	}

	/**
	 * Unlike setTagField, this catches nothing, so exceptions reach callers such as setTrackNo.
	 * setTracksTotal wraps its call in a catch for UnsupportedOperationException.
	 */
	private static void deleteTagField(Tag tag, FieldKey key)
	{
		tag.deleteField(key);
	}

	private static byte[] toBytes(BufferedImage image, String type)
	{
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    try
		{
	    	ImageIO.write(image, type, out);
		}
	    catch (IOException e)
		{
			logger.log(Level.WARNING, "",e);
		}
	    finally
		{
	        return out.toByteArray();
	    }
	}
	
	/**
	 * Returns an ID3v2.3 tag even for non-MP3 files. A field the library rejects is logged and
	 * skipped, so the tag may hold only one of the two values.
	 */
	private ID3v23Tag _createDefaultTag(String filename)
	{
		UMWAVID3Tag waveTag=new UMWAVID3Tag(filename);
		ID3v23Tag tag = new ID3v23Tag();
		try
		{
			tag.setField(FieldKey.ARTIST,new String[]{waveTag.getArtist()});
		}
		catch (FieldDataInvalidException e)
		{
			logger.log(Level.WARNING, "",e);
		}
		try
		{
			tag.setField(FieldKey.TITLE,new String[]{waveTag.getTitle()});
		}
		catch (FieldDataInvalidException e)
		{
			logger.log(Level.WARNING, "",e);
		}
		return tag;
	}

	public ID3v1Tag getV1Tag()
	{
		return v1Tag;
	}
	
	public AbstractID3v2Tag getV2Tag()
	{
		return v2Tag;
	}

	public AudioFile getAudioFile()
	{
		return audioFile;
	}
	
	/**
	 * Returns the working tag that all accessors use. Changes made through it are written by
	 * saveID3Tag, like those from the setters.
	 */
	public Tag getTag()
	{
		return tag;
	}

	/**
	 * Like the other plain getters, this returns null when the tag has no such field or its value
	 * is blank, via getTagFieldContent.
	 */
	@Override
	public String getAlbum()
	{
		return getTagFieldContent(tag, FieldKey.ALBUM);
	}

	@Override
	public void setAlbum(String album)
	{
		setTagField(tag,FieldKey.ALBUM,album);
	}

	@Override
	public String getArtist()
	{
		return getTagFieldContent(tag, FieldKey.ARTIST);
	}

	@Override
	public void setArtist(String artist)
	{
		setTagField(tag,FieldKey.ARTIST,artist);
	}

	/**
	 * Reads the BPM text and repairs two malformed forms. "120,5" becomes "120.5". A value written
	 * without its point, such as "26295", is divided by ten until it is at most 400: 2629.5, then
	 * 262.95. Missing, empty or unparsable values give NO_BPM_VALUE.
	 */
	@Override
	public double getBPM()
	{
		try
			{
				String bpmS=getTagFieldContent(tag, FieldKey.BPM);
				if(bpmS!=null&&bpmS.length()>0)
				{
					// fix decimal comma to decimal point (only if no decimal point is available)
					if (bpmS.indexOf(',')>0 && bpmS.indexOf('.')<0)
					{
						bpmS = bpmS.replace(',', '.');
					}
					double bpm = Double.parseDouble(bpmS);
					
					// check for missing decimal point
					// 262.95
					// 26295.00
					while (bpm>400 && bpmS.indexOf('.')<0)
					{
						// TODO: better use a String-Function
						bpm=bpm/10;
					}
					return bpm;
				}
				else
				{
					return NO_BPM_VALUE;
				}
			}
			catch(NumberFormatException e)
			{
				return NO_BPM_VALUE;
			}
	}

	/**
	 * AAC stores integer BPM, so the value is rounded first: 127.6 becomes 128 and is written as
	 * "128". Other formats get two decimals through dfBPM, so 127.6 is written as "127.60". The
	 * write is skipped when the value equals what getBPM already returns. Rejected data is logged
	 * at INFO, and formats without a BPM field are ignored.
	 */
	@Override
	public void setBPM(double bpm)
	{
		try
		{
			if (isAAC)
			{
				bpm=Math.round(bpm);				
				if (bpm!=getBPM())
				{
					tag.setField(FieldKey.BPM,new String[]{String.valueOf((int)bpm)});			
				}
			}
			else
			{
				if (bpm!=getBPM())
				{
					tag.setField(FieldKey.BPM,new String[]{dfBPM.format(bpm)});				
				}
			}
		}
		catch (FieldDataInvalidException ex)
		{
			logger.log(Level.INFO, "",ex);
		}
		catch (UnsupportedOperationException e)
		{
			// ignorieren
		}
	}

	/**
	 * Uses Double.toString, so 120 comes back as "120.0", not the two-decimal form setBPM writes.
	 * NO_BPM_VALUE becomes an empty string.
	 */
	@Override
	public String getBPMStr()
	{
		double bpm=getBPM();
		if(bpm==NO_BPM_VALUE)
		{
			return "";
		}
		else
		{
			return String.valueOf(bpm);
		}
	}

	/**
	 * Prefers an ID3 COMM frame with an empty description and returns its text at once. Frames
	 * flagged by isItunesFrame or isMediaMonkeyFrame, or whose description starts with "iTun", are
	 * skipped. Otherwise the string form of the first other field is kept as a fallback. Non-ID3
	 * formats only use that fallback, and an empty result means no comment was found.
	 */
	@Override
	public String getComments()
	{
		String comment = "";
		List<TagField> tagFields = tag.getFields(FieldKey.COMMENT);
		if  ( tagFields != null)
		{
			for (TagField tagField:tagFields)
			{
				if ( tagField instanceof AbstractTagFrame )
				{
					AbstractTagFrame frame = (AbstractTagFrame) tagField;
					AbstractTagFrameBody body = frame.getBody();
					if ( body instanceof FrameBodyCOMM)
					{
						FrameBodyCOMM commentBody = (FrameBodyCOMM) body;
						// A COMM frame with an empty description wins even when a described frame
						// came earlier and already filled the fallback.
						if ( commentBody.getDescription()==null || commentBody.getDescription().length()==0)
						{
							return commentBody.getText();
						}
						if (commentBody.isItunesFrame() || commentBody.isMediaMonkeyFrame() || commentBody.getDescription().startsWith("iTun") )
						{
							// skip itunes komments
							continue;
						}
					}
				}
				// Only the first eligible field fills the fallback; later fields cannot replace
				// it.
				if (comment==null || comment.length()==0)
				{
					comment = tagField.toString();
				}
			}
		}
		return comment;		
	}

	@Override
	public void setComments(String comments)
	{
		setTagField(tag,FieldKey.COMMENT,comments);				
	}

	/**
	 * Resolves numeric genres through GenreTypes, so "17" and "(17)" both look up id 17. A string
	 * that starts with a digit but is not a whole integer, such as "17abc", is returned unchanged,
	 * as is any text genre. A missing genre gives null.
	 */
	@Override
	public String getGenreName()
	{			
		String genre = getTagFieldContent(tag, FieldKey.GENRE);
		if ( genre !=null && genre.length()>0)
		{
			if (Character.isDigit(genre.codePointAt(0)))
			{
				try
				{
					return GenreTypes.getInstanceOf().getValueForId(Integer.valueOf(genre));
				}
				catch(NumberFormatException e)
				{
					return genre;					
				}
			}
			// wenn der Genre-String nur eine Nummer ("(\\d+)") enthaelt, wird diese aufgeloest
			// ansonsten bleibt der Wert wie er ist
			
			Matcher matcher = genreCodePattern.matcher(genre);
			if ( matcher.matches() )
			{
				try
				{
					return GenreTypes.getInstanceOf().getValueForId(Integer.valueOf(matcher.group(1)));
				}
				catch(NumberFormatException e)
				{
					return genre;					
				}
			}
			else
			{
				return genre;
			}
		}
		return null;
	}

	/**
	 * Stores the name as given; it is not converted back to a numeric id.
	 */
	@Override
	public void setGenreName(String genreName)
	{
		setTagField(tag,FieldKey.GENRE,genreName);		
	}

	@Override
	public String getTitle()
	{
		return getTagFieldContent(tag, FieldKey.TITLE);
	}

	@Override
	public void setTitle(String title)
	{
		setTagField(tag,FieldKey.TITLE,title);
	}

	@Override
	public String getYear()
	{		
		return getTagFieldContent(tag, FieldKey.YEAR);
	}

	/**
	 * A null or empty year is ignored, so an existing year cannot be cleared through this setter.
	 */
	@Override
	public void setYear(String year)
	{		
		if (year!=null&&year.length()>0)
		{
			setTagField(tag,FieldKey.YEAR,year);
		}
	}

	@Override
	public String getComposer()
	{		
		return getTagFieldContent(tag, FieldKey.COMPOSER);
	}

	@Override
	public void setComposer(String composer)
	{		
		setTagField(tag,FieldKey.COMPOSER,composer);
	}

	/**
	 * Looks up the ID3 frame id TIT3 directly by identifier. Any exception yields null instead of
	 * propagating.
	 */
	@Override
	public String getVersion()
	{		
		// Zugriff ueber Identifier
		try
		{
			return tag.getFirst("TIT3");					
		}
		catch (Exception ex)
		{
			return null;	
		}
	}

	/**
	 * Acts only when v2Tag exists; for other formats the call does nothing. Null or empty removes
	 * TIT3. Otherwise a new frame with text-encoding byte 0 is set in place of the existing one.
	 */
	@Override
	public void setVersion(String version)
	{
		if ( v2Tag != null)
		{
			if ( version == null || version.length()==0)
			{
				v2Tag.removeFrame("TIT3");
			}
			else
			{
				AbstractID3v2Frame frameTIT3 = v2Tag.createFrame("TIT3");
				frameTIT3.setBody( new FrameBodyTIT3( (byte)0, version));
				v2Tag.setFrame(frameTIT3);				
			}
		}		
	}

	/**
	 * Dispatches on the format flags. MP3 files, and every file with no flag set, use the ID3 TXXX
	 * frame described as replaygain_track_gain in any letter case.
	 */
	@Override
	public double getReplayGain()
	{
		if(isAAC)
		{
			return getReplayGainForMP4();
		}
		else if (isWMA)
		{
			return getReplayGainForWMA();
		}
		else if (isOGG||isFlac)
		{
			return getReplayGainForOgg();
		}
		
		AbstractID3v2Frame frame=getReplayGainDescriptionField();
		if (frame !=null)
		{
			FrameBodyTXXX body=(FrameBodyTXXX)frame.getBody();
			if (body.getDescription().toLowerCase().equals("replaygain_track_gain"))
			{
				String txt = body.getText();
				if (txt!=null)
				{
					// The unit after the first space is dropped, so "-6.5 dB" reads as -6.5.
					return parseReplayGainString(txt);
				}
			}
		}
		// ohne Wert wird 999.0 zurückgegeben, damit wird nicht beim Zurückschreiben 0.0 eingetragen
		return NO_REPLAYGAIN_VALUE;
	}

	@Override
	public void setReplayGain(double replayGain)
	{		
		// Passing NO_REPLAYGAIN_VALUE changes nothing, so a stored gain cannot be removed through
		// this setter.
		if (replayGain==NO_REPLAYGAIN_VALUE)
		{
			return;
		}
		if (isMP3)
		{			
			// MP3 stores the value with a " dB" suffix, so -6.5 is written as "-6.5 dB". Other
			// TXXX frames are kept.
			setUserDefinedInfoByDescriptionMP3("replaygain_track_gain",String.valueOf(replayGain) + " dB");
		}
		else if(isAAC)
		{
			setReplayGainForMP4(replayGain);
		}
		else if (isWMA)
		{
			setReplayGainForWMA(replayGain);
		}
		else if (isOGG || isFlac)
		{
			setReplayGainForOgg(replayGain);
		}
		else
		{
			logger.info("not yet implemented for media type " +HC_Persistence.getExtension(getFile()));
		}
	}

	@Override
	public int getBitrate()
	{
		return (int) audioFile.getAudioHeader().getBitRateAsNumber();
	}

	@Override
	public void setBitrate(int bitrate)
	{			
		//TODO
	}

	/**
	 * Formatting of number and total is left to FileArchiveFile.getFormattedTrack. A missing
	 * number arrives as NO_TRACK_NR_VALUE_INT and a missing total as -1.
	 */
	@Override
	public String getTrack()
	{
		int trackNo = getTrackNo();
		int tracksTotal = getTracksTotal();
		return FileArchiveFile.getFormattedTrack(trackNo,tracksTotal);
	}

	/**
	 * Parses with trackFormatPattern, then writes both fields. Null, empty or non-matching input
	 * keeps the defaults, which deletes both the track number and the total. "4/12" sets 4 and 12,
	 * while "7" sets 7 and deletes the total.
	 */
	@Override
	public void setTrack(String track)
	{	
		int trackNo = NO_TRACK_NR_VALUE_INT;
		int tracksTotal = -1;	
		if (track!=null && track.length()>0)
		{
			Matcher m = trackFormatPattern.matcher(track);
			if (!m.matches()) 
			{ 
				// Matching failed
				Logger.getLogger(getClass().getName()).info("trackFormat wrong: "+track);
			}
			else
			{ 
				String trackNoStr=m.group(1);
				String tracksTotalStr = m.group(2);
							
				if (trackNoStr != null && trackNoStr.length()>0)
				{
					try
					{
						// A number beyond int range, such as "99999999999", fails here, and the
						// field is then deleted because the default stays in place.
						trackNo = Integer.parseInt(trackNoStr);
					}
					catch (NumberFormatException e)
					{
						
					}
				}
				if (tracksTotalStr != null && tracksTotalStr.length()>0)
				{
					try
					{
						tracksTotal = Integer.parseInt(tracksTotalStr);
					}
					catch (NumberFormatException e)
					{					
					}
				}			
			}
		}
		// The number is written before the total. Each setter compares with the current value and
		// skips writes that would change nothing.
		setTrackNo(trackNo);
		setTracksTotal(tracksTotal);				
	}

	/**
	 * The fallback reads only the leading number, so "0004/0009" gives 4. It uses the default
	 * locale's integer format, which also accepts that locale's grouping separator.
	 */
	@Override
	public int getTrackNo()
	{
		String trackStr = getTagFieldContent(tag, FieldKey.TRACK);
		if ( trackStr == null )
		{
			return NO_TRACK_NR_VALUE_INT;
		}
		try
		{
			return Integer.valueOf(trackStr);
		}
		catch (NumberFormatException e)
		{
			// Eintraege der Form "0004/0009" werden hier geparst
			try
			{
				Number number=NumberFormat.getIntegerInstance().parse(trackStr);					
				return number.intValue();
			}
			catch (ParseException e1)
			{
				return NO_TRACK_NR_VALUE_INT;
			}
		}
	}

	/**
	 * NO_TRACK_NR_VALUE_INT deletes the field. Other values are written only if they differ from
	 * getTrackNo.
	 */
	@Override
	public void setTrackNo(int trackNo)
	{
		if( trackNo ==NO_TRACK_NR_VALUE_INT)
		{
			deleteTagField(tag,FieldKey.TRACK);
		}
		else
		{
			if( trackNo != getTrackNo() )
			{
				setTagField(tag,FieldKey.TRACK, String.valueOf(trackNo));					
			}
		}
	}

	/**
	 * Parses the same way as getTrackNo, but -1 marks a missing or unparsable total. That matches
	 * the -1 that setTracksTotal treats as delete.
	 */
	@Override
	public int getTracksTotal()
	{
		String trackStr = getTagFieldContent(tag, FieldKey.TRACK_TOTAL);
		if ( trackStr == null )
		{
			return -1;
		}
		try
		{
			return Integer.valueOf(trackStr);
		}
		catch (NumberFormatException e)
		{
			// Eintraege der Form "0004/0009" werden hier geparst
			try
			{
				Number number=NumberFormat.getIntegerInstance().parse(trackStr);					
				return number.intValue();
			}
			catch (ParseException e1)
			{
				return -1;
			}
		}
	}

	/**
	 * -1 deletes the total field. A format that does not support TRACK_TOTAL is skipped silently
	 * through the catch.
	 */
	@Override
	public void setTracksTotal(int tracksTotal)
	{		
		try
		{
			if( tracksTotal ==-1)
			{
				deleteTagField(tag,FieldKey.TRACK_TOTAL);
			}
			else
			{	
				if( tracksTotal != getTracksTotal() )
				{
					setTagField(tag,FieldKey.TRACK_TOTAL, String.valueOf(tracksTotal));					
				}
			}
		}
		catch (UnsupportedOperationException e)
		{
			// ignorieren
		}
	}

	/**
	 * Returns the 0–5 scale. AAC reads the RATING WMP atom. Other formats read the first POPM
	 * frame and map its byte back through id3RatingMapFrom. The ASF rating is used only when there
	 * is no POPM frame and the tag is an AsfTag, and it is returned as stored, without mapping.
	 */
	@Override
	public Integer getRating()
	{
		if (isAAC)
		{
			return getRatingForMP4();
		}
		else
		{
			AbstractID3v2Frame frame = getRatingFrame();
			if (frame == null)
			{
				if ( isAsfTag() )
				{
					return getRatingForAsfTag();
				}
			}
			else
			{
				if ((frame.getBody() instanceof FrameBodyPOPM))
				{
					FrameBodyPOPM ratingBody = (FrameBodyPOPM) frame.getBody();
					int ratingId3 = (int) ratingBody.getRating();
					Integer ratingUM = id3RatingMapFrom.get(ratingId3);
					if ( ratingUM != null)
					{
						return ratingUM;
					}
				}
			}
		}
		return NO_RATING_VALUE;
	}

	@Override
	public void setRating(int rating)
	{
		// Values 0–5 are scaled, so 4 becomes 196. Anything else passes through unchanged, so 7 is
		// stored as 7 and reads back as NO_RATING_VALUE.
		Integer id3Value = id3RatingMapTo.get(rating);
		if (id3Value==null)
		{
			id3Value = Integer.valueOf(rating);
		}
		if (isMP3)
		{
			setRatingForMP3(id3Value);
		}
		else if (isOGG)
		{
			// TODO
		}
		else if(isAAC)
		{
			setRatingForMP4(id3Value);		
		}
		else if ( isAsfTag() )
		{
			// ASF receives the original rating, not the scaled value, which matches
			// getRatingForAsfTag reading it back unmapped.
			setRatingForASFTag(rating);
		}	
	}
	
	/**
	 * Replaces the one TXXX frame with the given description and keeps all other TXXX frames. It
	 * collects the current TXXX frames except the target, fills the target (the existing match or
	 * a new frame) with description and value, removes all TXXX frames and sets the rebuilt list.
	 * A null value drops the target, which is how setMeter(null) deletes the meter. It needs
	 * v2Tag, and every caller reaches it only when isMP3 is true.
	 */
	private void setUserDefinedInfoByDescriptionMP3(String description,String value)
	{
		List<TagField> frames=new ArrayList<TagField>();
		List<TagField> list = getUserDefinedInfoFrameList();
		AbstractID3v2Frame frameTXXX = getUserDefinedInfoFrameByDescription(description);
		if(frameTXXX==null)
		{
			frameTXXX = v2Tag.createFrame("TXXX");
		}
		if(list != null && list.contains(frameTXXX))
		{ //contains
			// The matched frame is taken out so it is not added twice. A newly created frame is
			// not in the list, so nothing is removed.
			list.remove(frameTXXX); //remove
		}
		if(list != null)
		{
			for(TagField element : list)
			{ //add TagFields to ArrayList
				frames.add(element);
			}
		}
		if(frameTXXX != null)
		{
			FrameBodyTXXX bodyTXXX = (FrameBodyTXXX) frameTXXX.getBody();
			if (bodyTXXX==null)
			{
				bodyTXXX = new FrameBodyTXXX();
			}
			if(value!=null)
			{
				bodyTXXX.setDescription(description);
				bodyTXXX.setText(value);
				frameTXXX.setBody(bodyTXXX); //Replace
				frames.add(frameTXXX); //add new frame
			}
		}
		// Clearing every TXXX frame first makes the rebuilt list the complete set of user-defined
		// frames.
		v2Tag.removeFrame("TXXX");
		v2Tag.setFrame("TXXX",frames);
	}

	@SuppressWarnings("unused")
	private void setMeterForMP3_old(MeterEnum meter)
	{
		AbstractID3v2Frame frameTXXX = v2Tag.createFrame("TXXX");
		FrameBodyTXXX bodyTXXX = new FrameBodyTXXX();
		bodyTXXX.setDescription("solvato_meter");
		if ( meter == NO_METER_VALUE )
		{
			bodyTXXX.setText("");
		}
		else
		{
			bodyTXXX.setText(meter.id3Value);
		}
		frameTXXX.setBody(bodyTXXX);
		v2Tag.setFrame(frameTXXX);
	}

	/**
	 * AAC and WMA read their own fields. Every other file reads the TXXX frame solvato_meter, and
	 * text that MeterEnum does not recognise is reported as NO_METER_VALUE.
	 */
	@Override
	public MeterEnum getMeter()
	{
		if (isAAC)
		{
			return getMeterForMP4();
		}
		else if (isWMA)
		{
			return getMeterForWMA();
		}
		
		AbstractID3v2Frame frame=getUserDefinedInfoFrameByDescription("solvato_meter");
		if (frame!=null)
		{
			FrameBodyTXXX body=(FrameBodyTXXX)frame.getBody();
			String txt = body.getText();
			if (txt!=null)
			{			
				MeterEnum meter = MeterEnum.getMeterFromID3Value(txt);
				if (meter!=null)
				{
					return meter;
				}
			}
		}	
		return NO_METER_VALUE;
	}
	
	/**
	 * Only MP3, AAC and WMA are written, and for MP3 a null meter removes the TXXX frame. Other
	 * formats are only logged.
	 */
	@Override
	public void setMeter(MeterEnum meter)
	{
		if (isMP3)
		{
			setUserDefinedInfoByDescriptionMP3("solvato_meter",meter==null?null:meter.id3Value);
		}
		else if (isAAC)
		{
			setMeterForMP4(meter);
		}
		else if (isWMA)
		{
			setMeterForWMA(meter);
		}
		else
		{
			logger.info("not yet implemented for media type " +HC_Persistence.getExtension(getFile()));
		}
	}

	/**
	 * Scans all ASF fields for the id solvato_meter and converts the first match's string form. No
	 * match gives NO_METER_VALUE.
	 */
	private MeterEnum getMeterForWMA()
	{
		AsfTag _tag=(AsfTag)tag;

		Iterator<AsfTagField> it=_tag.getAsfFields();
		while(it.hasNext())
		{
			AsfTagField tf=it.next();
			if (tf.getId().equals("solvato_meter"))
			{
				return MeterEnum.getMeterFromID3Value(tf.toString());
			}
		}
		return FileArchiveFileMetaInfo_IF.NO_METER_VALUE;		
	}
	
	private void setMeterForWMA(MeterEnum meter)
	{
		if (tag instanceof AsfTag)
		{
			AsfTag _tag = (AsfTag) tag;
			if (meter == FileArchiveFileMetaInfo_IF.NO_METER_VALUE)
			{
				//TODO
			}
			else
			{
				// Uses the same field id that getMeterForWMA scans for.
				AsfTagTextField fk = new AsfTagTextField("solvato_meter", meter.id3Value);
				_tag.setField(fk);
			}
		}
		else
		{
			logger.warning("Tag is not AsfTag! tag=" + tag);
		}
	}
	
	private MeterEnum getMeterForMP4()
	{
		// Reads the atom ----:com.apple.iTunes:solvato_meter, whose id getUserDefinedMP4Field
		// builds.
		Mp4TagReverseDnsField tf = getUserDefinedMP4Field("solvato_meter");
		if(tf!=null)
		{
			return MeterEnum.getMeterFromID3Value(tf.getContent());
		}
		return FileArchiveFileMetaInfo_IF.NO_METER_VALUE;
	}
	
	private void setMeterForMP4(MeterEnum meter)
	{
		// NO_METER_VALUE is written as empty content rather than removing the atom. An existing
		// atom is updated in place; otherwise one is created under the same name getMeterForMP4
		// reads.
		String value = meter == NO_METER_VALUE ? "" : meter.id3Value;
		Mp4TagReverseDnsField tf = getUserDefinedMP4Field("solvato_meter");
		if ( tf == null )
		{
			tf=new Mp4TagReverseDnsField("----:com.apple.iTunes:solvato_meter", "com.apple.iTunes", "solvato_meter", value);
		}
		tf.setContent(value);
		try
		{
			tag.setField(tf);
		}
		catch (FieldDataInvalidException e)
		{
			logger.log(Level.WARNING, "", e);				
		}
	}

	/**
	 * A missing or non-numeric rating yields NO_RATING_VALUE, because the broad catch covers both
	 * null and bad text.
	 */
	private int getRatingForAsfTag()
	{
		if(tag instanceof AsfTag)
		{
			AsfTag asfTag = (AsfTag)tag;
			String ratingStr = asfTag.getFirstRating();
			try
			{
				return Integer.valueOf(ratingStr);
			}
			catch ( Exception e)
			{
			}
		}
		return FileArchiveFileMetaInfo_IF.NO_RATING_VALUE;
	}
	
	/**
	 * 
	 * @return true wenn erfolgreich
	 */
	@Override
	public boolean saveID3Tag()
	{
		boolean istErfolgreich=true;
		try
		{
			// Writes the working tag, including all setter changes, back to the file. Any
			// exception turns into false. A message starting "No Writer associated with this
			// extension" marks a format the library cannot write, and any other failure is logged
			// as a possibly locked file.
			audioFile.commit();
		}
		catch (Exception e)
		{
			istErfolgreich=false;
			if (e.getMessage() != null && e.getMessage().startsWith("No Writer associated with this extension"))
			{
				logger.info("Writing of ID3 tags of File "+filename+" currently not supported");
			}
			else
			{
				logger.info("Failed writing id3 tag of File "+filename+". File maybe locked. ");		
			}
		}
		return istErfolgreich;
	}

	
	private float _getReplayGainFromApeTag(Object tfObject)
	{
		return NO_REPLAYGAIN_VALUE;
	}

	private double getBPMForMP3()
	{
		TagField tagField = tag.getFirstField("TBPM");
		if (tagField != null && tagField instanceof AbstractID3v2Frame )
		{
			AbstractID3v2Frame frame = (AbstractID3v2Frame) tagField;
			if (frame.getBody() instanceof FrameBodyTBPM)
			{
				FrameBodyTBPM bpmBody = (FrameBodyTBPM) frame.getBody();
				if(bpmBody.getText().length()>0)
				{
					try
					{
						return Double.valueOf(bpmBody.getText());
					}
					catch(NumberFormatException e)
					{
						logger.log(Level.INFO,"bpmBody.getText() = "+bpmBody.getText(),e);
						return NO_BPM_VALUE;
					}					
				}
			}
		}
		return NO_BPM_VALUE ;
	}

	private double getBPMForMP4()
	{
		Mp4TagByteField mp4TagByteField = getBPMMp4Field();
		if ( mp4TagByteField != null )
		{
			String bpmStr=mp4TagByteField.getContent();
			if ( bpmStr != null && bpmStr.length()>0)
			{
				try
				{
					return Double.valueOf(bpmStr);
				}
				catch(NumberFormatException e)
				{
					logger.log(Level.INFO,"bpmStr = "+bpmStr,e);
					return NO_BPM_VALUE;
				}
			}
		}
		return NO_BPM_VALUE;
	}
	
	private Mp4TagByteField getBPMMp4Field()
	{
		Mp4TagField tfBpm = ((Mp4Tag) tag).getFirstField(Mp4FieldKey.BPM);
		if (tfBpm != null)
		{
			return (Mp4TagByteField) tfBpm;
		}
		return null;
	}	
	
	/**
	 * Expects a Vorbis comment tag, since the first BPM field is cast to VorbisCommentTagField.
	 * Non-numeric content is logged and gives NO_BPM_VALUE.
	 */
	public double getBPMForOGG()
	{
		TagField tf = tag.getFirstField(FieldKey.BPM);
		if (tf!=null)
		{
			VorbisCommentTagField vorbisTag = (VorbisCommentTagField) tf;
			try
			{
				return Double.valueOf(vorbisTag.getContent());
			}
			catch (NumberFormatException e)
			{
				logger.log(Level.INFO,"",e);
			}			
		}
		return NO_BPM_VALUE;
	}

	public String getCopyrightInfo()
	{
		logger.info("getCopyrightInfo-not yet implemented");
		return "";
	}

	public void setCopyrightInfo(String copyrightInfo)
	{
		logger.info("setCopyrightInfo-Not yet implemented");
	}

	public String getEncodedBy()
	{
		logger.info("getEncodedBy-not yet implemented");
		return "";
	}

	public void setEncodedBy(String encodedBy)
	{
		logger.info("setEncodedBy-Not yet implemented");
	}

	/**
	 * Formats the length in seconds as minutes and seconds with two-digit padding, so 245 gives
	 * "04:05". Minutes are not capped, so 6000 gives "100:00".
	 */
	public String getLengthFormatted()
	{
		long length=getLength();
		return String.format("%02d:%02d", length / 60, length % 60);
	}

	/**
	 * A file without an audio header reports 0. Otherwise the header's track length is returned,
	 * which getLengthFormatted treats as seconds.
	 */
	@Override
	public long getLength()
	{		
		AudioHeader header = audioFile.getAudioHeader();
		if(header == null)
		{
			return 0;
		}
		else
		{
			return header.getTrackLength();
		}
	}

	@Override
	public void setLength(long length)
	{
		logger.info("setLength-Not yet implemented");
	}

	private MP3File getMP3File()
	{
		return (MP3File)audioFile;
	}

	/**
	 * Decodes the first artwork of the tag. Decoding failures are logged and give null, as does a
	 * tag without artwork.
	 */
	@Override
	public Image getPicture()
	{		
		Artwork artwork=tag.getFirstArtwork();
		if(artwork!=null)
		{
			try
			{
				return (Image)artwork.getImage();
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING,"",e);
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Non-buffered images are converted first, so every image goes through the PNG path of
	 * setPicture(BufferedImage).
	 */
	@Override
	public void setPicture(Image image)
	{
		if(image instanceof BufferedImage)
		{
			setPicture((BufferedImage)image);
		}
		else
		{
			setPicture(GraphicsUtilities.convertToBufferedImage(image));
		}
	}

	/**
	 * The artwork is built from the file's contents, and if reading fails nothing changes. On
	 * success it goes through _setPicture, which commits the file immediately.
	 */
	@Override
	public void setPicture(File file)
	{
		Artwork newartwork=null;
		try
		{
			newartwork=ArtworkFactory.createArtworkFromFile(file);
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING,"",e);
		}
		if(newartwork!=null)
		{
			_setPicture(newartwork);
		}		
	}	

	/**
	 * Returns the stored bytes of the first artwork without decoding them, or null when there is
	 * none.
	 */
	@Override
	public byte[] getPictureData()
	{
		Artwork artwork=tag.getFirstArtwork();
		if(artwork!=null)
		{
			return artwork.getBinaryData();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Artwork is built from a file, so the image is first written as a temporary PNG. The file is
	 * deleted once _setPicture has committed, and if deletion fails it is scheduled for removal at
	 * JVM exit. Write errors are logged and the tag is left as it was.
	 */
	public void setPicture(BufferedImage image)
	{
		try
		{
			File tmpFile=File.createTempFile("solvato-",".png");		
			ImageIO.write(image,"png",tmpFile);
			setPicture(tmpFile);
			if(!tmpFile.delete())
			{
				tmpFile.deleteOnExit();
			}
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING,"",e);
		}
	}

	
	  /**
	   * Puts the artwork first in the artwork list, keeps any further pictures and commits the
	   * file at once. The list is read before deleteArtworkField clears the tag's artwork, and
	   * every entry is then added back, so only the previous first picture is replaced. Unlike the
	   * other setters this writes the file without saveID3Tag, and write failures are logged, not
	   * returned.
	   */
	  public void _setPicture(Artwork artwork)
	  { 
		artwork.setPictureType(5);
		
		List<Artwork> artWorkList=tag.getArtworkList();
		if(artWorkList.size()>0)
		{
			artWorkList.set(0,artwork);
		}
		else
		{
			artWorkList.add(artwork);
		}
		tag.deleteArtworkField();
		
		try
		{
			
			for(Artwork art : artWorkList)
			{
				tag.addField(art);
			}

		}
		catch (FieldDataInvalidException e)
		{
			logger.log(Level.WARNING,"",e);
		}
		
		audioFile.setTag(tag);
		try
		{
			audioFile.commit();
		}
		catch (CannotWriteException e)
		{
			logger.log(Level.WARNING,"",e);
		}
	}

	/**
	 * Decodes cover bytes from the raw frames: the first APIC frame for MP3 and Ogg, the first
	 * covr atom for AAC. Other formats, a missing frame or unreadable data give null. ImageIO.read
	 * also returns null for an unrecognised image format, and that null is passed on.
	 */
	public Image getPicture_old()
	{
		BufferedImage bi;
		if(isMP3||isOGG)
		{
		
			TagField tagfield=tag.getFirstField("APIC");
			if(tagfield!=null && tagfield instanceof AbstractID3v2Frame )
			{
				AbstractID3v2Frame frame = (AbstractID3v2Frame) tagfield;
				if (frame.getBody() instanceof FrameBodyAPIC)
				{
					FrameBodyAPIC imageFrameBody = (FrameBodyAPIC) frame.getBody();
					// key: PictureData
					byte[] imageRawData = (byte[]) imageFrameBody.getObjectValue("PictureData");
					try
					{
						bi = ImageIO.read(new ByteArrayInputStream(imageRawData));
					}
					catch (IOException e)
					{
						logger.log(Level.WARNING, "",e);
						return null;
					}
				}
				else
				{
					return null;
				}					
			}
			else
			{
				return null;
			}				
		}
		else if(isAAC)
		{
			TagField tagfield=tag.getFirstField("covr");
			if(tagfield!=null)
			{
				Mp4TagCoverField coverField=(Mp4TagCoverField)tagfield;
				byte[] imageRawData = coverField.getData();
				try
				{
					bi = ImageIO.read(new ByteArrayInputStream(imageRawData)); 
				}
				catch (IOException e)
				{	
					logger.log(Level.WARNING, "",e);
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;			
		}
		return bi;
	}

	/**
	 * Reads the counter of the ID3 PCNT frame. A missing frame gives NO_PLAYCOUNTER_VALUE.
	 */
	public double getPlayCounter()
	{
		TagField tagField=tag.getFirstField("PCNT");
		
		if(tagField!=null)
		{
			AbstractID3v2Frame frame = (AbstractID3v2Frame)tagField;
			FrameBodyPCNT body = (FrameBodyPCNT)frame.getBody();
			return (int)body.getCounter();
		}
		else
		{
			return NO_PLAYCOUNTER_VALUE;
		}
	}
	
	public long getPlayCounter_new()
	{			
		if (isAAC)
		{
			return getPlayCounterMP4();
		}
		else if (isWMA)
		{
			return getPlayCounterWMA();
		}
		
		// Files other than AAC and WMA read the TXXX frame solvato_playcounter as a decimal long.
		// Missing, null or non-numeric text returns -1.
		AbstractID3v2Frame frame = getUserDefinedInfoFrameByDescription("solvato_playcounter");
		if (frame == null)
		{
			return -1;
		}
		FrameBodyTXXX body=(FrameBodyTXXX)frame.getBody();
		String txt = body.getText();
		if (txt==null)
		{
			return -1;
		}
		try
		{
			return Long.valueOf(txt);
		}
		catch (NumberFormatException e)
		{
			logger.log(Level.INFO,"",e);
		}
		return -1;
	}

	private long getPlayCounterWMA()
	{
		//TODO
		return 0;
	}

	private long getPlayCounterMP4()
	{
		//TODO
		return 0;
	}


	/**
	 * Reads the RATING WMP atom as a stored byte value and maps it to 0–5. Non-numeric or unlisted
	 * values give NO_RATING_VALUE.
	 */
	private Integer getRatingForMP4()
	{
		Mp4TagReverseDnsField ratingField = getRatingMp4Field();
		if ( ratingField != null )
		{
			String ratingStr = ratingField.getContent();
			if ( ratingStr != null)
			{
				try
				{
					Integer ratingUM = id3RatingMapFrom.get(Integer.valueOf(ratingStr));
					if ( ratingUM != null)
					{
						return ratingUM;
					}
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		return NO_RATING_VALUE;
	}

	private void setRatingForMP4(Integer id3Value)
	{
		// Stores the scaled value as text, so rating 4 arrives as 196 and is written as "196".
		// Null or NO_RATING_VALUE writes an empty string instead of removing the atom. An existing
		// atom is updated in place; otherwise one is created under com.apple.iTunes.
		String ratingStr = (id3Value == null || NO_RATING_VALUE.equals(id3Value)) ? "" : String.valueOf(id3Value);
		
		Mp4TagReverseDnsField tf = getRatingMp4Field();
		if ( tf == null )
		{
			tf = new Mp4TagReverseDnsField("----:com.apple.iTunes:RATING WMP", "com.apple.iTunes", "RATING WMP", ratingStr);
		}
		tf.setContent(ratingStr);
		try
		{
			tag.setField(tf);
		}
		catch (FieldDataInvalidException e)
		{
			logger.log(Level.WARNING, "", e);				
		}
	}

	private AbstractID3v2Frame getReplayGainDescriptionField()
	{
		return getUserDefinedInfoFrameByDescription("replaygain_track_gain");
	}

	/**
	 * ID3v2.2 uses three-character frame ids, so TXX is requested instead of TXXX. Callers check
	 * the result for null.
	 */
	private List<TagField> getUserDefinedInfoFrameList()
	{
		List<TagField> tagFields = null;
		if (tag instanceof ID3v22Tag)
		{
			tagFields = tag.getFields("TXX");
		}
		else
		{
			tagFields = tag.getFields("TXXX");
		}
		return tagFields;		
	}
	
	/**
	 * Only the stored description is lowercased before comparing, so callers must pass lowercase
	 * names. When several frames share a description, the first match wins.
	 */
	private AbstractID3v2Frame getUserDefinedInfoFrameByDescription(String description)
	{
		List<TagField> tagFields = getUserDefinedInfoFrameList();
		if ( tagFields != null)
		{
			for (TagField tagField:tagFields)
			{
				if (tagField instanceof AbstractID3v2Frame)
				{
					AbstractID3v2Frame frame = (AbstractID3v2Frame) tagField;
					if (frame.getBody() instanceof FrameBodyTXXX)
					{
						FrameBodyTXXX body = (FrameBodyTXXX) frame.getBody();
						if (body.getDescription().toLowerCase().equals(description))
						{
							return frame;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Looks in both namespaces through getReplayGainMp4Field and strips any unit, so "-6.5 dB" and
	 * "-6.5" read the same.
	 */
	public double getReplayGainForMP4()
	{
		Mp4TagReverseDnsField tf = getReplayGainMp4Field();
		if ( tf != null)
		{
			String rgStr = tf.getContent();
			return parseReplayGainString(rgStr);
		}
		return NO_REPLAYGAIN_VALUE;
	}

	private void setReplayGainForMP4(double replayGain)
	{
		// Writes the plain number without " dB". An existing atom in either namespace is updated.
		// A new one goes under com.solvato, which getReplayGainMp4Field checks second.
		String replayGainStr = String.valueOf(replayGain);
		
		Mp4TagReverseDnsField tf = getReplayGainMp4Field();
		if ( tf == null )
		{
			tf = new Mp4TagReverseDnsField("----:com.solvato:replaygain_track_gain", "com.solvato", "replaygain_track_gain", replayGainStr);
		}
		tf.setContent(replayGainStr);
		try
		{
			tag.setField(tf);
		}
		catch (FieldDataInvalidException e)
		{
			logger.log(Level.WARNING, "", e);				
		}
	}
	
	private Mp4TagReverseDnsField getReplayGainMp4Field()
	{
		// Prefers the com.apple.iTunes atom and falls back to the com.solvato one, so a file with
		// both reports the first.
		TagField tagfield = tag.getFirstField("----:com.apple.iTunes:replaygain_track_gain");
		if (tagfield==null)
		{
			tagfield = tag.getFirstField("----:com.solvato:replaygain_track_gain");			
		}
		if(tagfield!=null)
		{
			return (Mp4TagReverseDnsField) tagfield;			
		}
		return null;
	}

	private Mp4TagReverseDnsField getUserDefinedMP4Field(String id)
	{
		// Builds ids of the form ----:com.apple.iTunes:<id>. The meter, last-played and
		// dance-style accessors use the result both to read and to decide whether a new atom must
		// be created.
		String _id = String.format("----:%s:%s", "com.apple.iTunes", id);		
		TagField tf = tag.getFirstField(_id);
		if(tf!=null)
		{
			return (Mp4TagReverseDnsField) tf;			
		}
		
		return null;
	}

	
	private Mp4TagReverseDnsField getRatingMp4Field()
	{
		TagField tf = tag.getFirstField("----:com.apple.iTunes:RATING WMP");
		if(tf!=null)
		{
			return (Mp4TagReverseDnsField) tf;			
		}
		return null;
	}

	/**
	 * Trims, cuts at the first space and parses the rest, so " -6.5 dB " becomes -6.5. A null or
	 * non-numeric value such as "n/a" gives NO_REPLAYGAIN_VALUE.
	 */
	private double parseReplayGainString(String replayGainStr)
	{
		if ( replayGainStr == null)
		{
			return NO_REPLAYGAIN_VALUE;
		}
		replayGainStr = replayGainStr.trim();
		int endIndex = replayGainStr.indexOf(" ");
		if (endIndex > 0)
		{
			replayGainStr = replayGainStr.substring(0, endIndex);
		}
		try
		{
			return Double.valueOf(replayGainStr);
		}
		catch (NumberFormatException nfe)
		{
			return NO_REPLAYGAIN_VALUE;
		}
	}
	
	/**
	 * Vorbis comment keys may be stored in either case, so the lowercase id is tried first and
	 * then the uppercase one. Mixed-case spellings are not found.
	 */
	private TagField _getTagFieldForOgg(String tagFieldID)
	{
		TagField tf = tag.getFirstField(tagFieldID);
		if ( tf == null)
		{
			tf = tag.getFirstField(tagFieldID.toUpperCase());
		}
		return tf;	
	}

	
	private double getReplayGainForOgg()
	{	
		TagField tf = _getTagFieldForOgg("replaygain_track_gain");
		if ( tf != null )
		{
			if (tf instanceof VorbisCommentTagField )
			{
				VorbisCommentTagField vtf = (VorbisCommentTagField) tf;
				return parseReplayGainString(vtf.getContent());
			}
			else
			{
				try
				{
					// A field that is not a VorbisCommentTagField is decoded from its raw bytes
					// with the platform default charset.
					return parseReplayGainString(new String(tf.getRawContent()));					
				}
				catch (UnsupportedEncodingException e)
				{
					logger.log(Level.WARNING,"",e);
				}				
			}
		}		
		return NO_REPLAYGAIN_VALUE;
	}

	private void setReplayGainForOgg(double replayGain)
	{
		// An existing field is edited in place and keeps its key spelling. Otherwise a new field
		// is added under the uppercase key with a " dB" suffix, such as "-6.5 dB". FLAC tags take
		// the FlacTag branch, and all others are treated as VorbisCommentTag.
		VorbisCommentTagField tfRG = (VorbisCommentTagField) _getTagFieldForOgg("replaygain_track_gain");
		if ( tfRG != null )
		{
			tfRG.setContent(replayGain + " dB");
		}
		else
		{
			try
			{
				if (isFlac)
				{
					((FlacTag)tag).addField("replaygain_track_gain".toUpperCase(), replayGain + " dB");	
				}
				else
				{
					((VorbisCommentTag)tag).addField("replaygain_track_gain".toUpperCase(), replayGain + " dB");					
				}
			}
			catch (FieldDataInvalidException e)
			{
				logger.log(Level.WARNING, "",e);
			}			
		}
	}
	
	@SuppressWarnings("unused")
	private double getReplayGainForWMA_custom()
	{
		AsfTag _tag=(AsfTag)tag;

		Iterator<AsfTagField> it=_tag.getAsfFields();
		while(it.hasNext())
		{
			AsfTagField tf=it.next();
			if (tf.getId().equals(AsfFieldKey.CUSTOM.getFieldName()))
			{
				String content = tf.toString();				
				Matcher m = patternRGForWMA.matcher(content);
				if (m.matches())
				{
					String rgStr=m.group(1);
					return parseReplayGainString(rgStr);
				}
			}
		}
		return NO_REPLAYGAIN_VALUE;
	}	
	
	@SuppressWarnings("unused")
	private void setReplayGainForWMA_custom(double replayGain)
	{
		if (tag instanceof AsfTag)
		{
			AsfTag _tag = (AsfTag) tag;
			String replayGainStr = String.valueOf(replayGain) + " dB";
			AsfTagTextField tf = _tag.createField(AsfFieldKey.CUSTOM, "replaygain_track_gain");
			tf.setContent("replaygain_track_gain|" + replayGainStr);
			_tag.setField(tf);
		}
		else
		{
			logger.warning("Tag is not AsfTag! tag=" + tag);
		}		
	}

	/**
	 * Scans ASF fields for the id replaygain_track_gain and parses the first one's string form
	 * with its unit removed.
	 */
	private double getReplayGainForWMA()
	{
		AsfTag _tag=(AsfTag)tag;
	
		Iterator<AsfTagField> it=_tag.getAsfFields();
		while(it.hasNext())
		{
			AsfTagField tf=it.next();
			if (tf.getId().equals("replaygain_track_gain"))
			{
				String content = tf.toString();				
				return parseReplayGainString(content);
			}
		}
		return NO_REPLAYGAIN_VALUE;
	}	
	

	private void setReplayGainForWMA(double replayGain)
	{
		if (tag instanceof AsfTag)
		{
			AsfTag _tag = (AsfTag) tag;
			if ( replayGain ==NO_REPLAYGAIN_VALUE)
			{
				TagField tf = _tag.getFirstField("replaygain_track_gain");
				if (tf instanceof AsfTagTextField)
				{
					// TODO
				}
			}
			else
			{
				// Written with a " dB" suffix under the same id that getReplayGainForWMA looks
				// for.
				String replayGainStr = String.valueOf(replayGain) + " dB";
				AsfTagTextField fk = new AsfTagTextField("replaygain_track_gain", replayGainStr);
				_tag.setField(fk);				
			}
		}
		else
		{
			logger.warning("Tag is not AsfTag! tag=" + tag);
		}		
	}

	
	/**
	 * Returns the first value for the key, or null when there is none. If a field exists, its
	 * value is returned as stored, possibly empty. Otherwise getFirst is tried and a blank result
	 * becomes null. Lookup failures are swallowed: keys the format cannot resolve fall through,
	 * and any exception from the second lookup gives null.
	 */
	private String getTagFieldContent(Tag tag, FieldKey fieldKey)
	{
		if (isMP3)
		{
			if ( v2Tag != null )
			{
				// FIXME noch nicht umgesetzt
			}
		}

		TagField tf = null;
		try
		{
			tf = tag.getFirstField(fieldKey);
		}
		catch (UnsupportedOperationException e) // im MP4-Modus und FLAC kann hier UnsupportedOperationException auftreten
		{
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING,"",e);
		}
		if ( tf!=null)
		{
			return tag.getFirst(fieldKey);
		}
		else
		{
			try
			{
				String v = tag.getFirst(fieldKey);
				if (v == null || v.isEmpty() || v.trim().isEmpty())
					return null;
				return v;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			
		}		
	}

	private String getTrackForMP4()
	{
		Mp4TagField tf = ((Mp4Tag)tag).getFirstField(Mp4FieldKey.TRACK);
		if (tf!= null)
		{
			Mp4TrackField trackField = (Mp4TrackField) tf;
			return String.valueOf(trackField.getTrackNo());
		}
		return NO_TRACK_NR_VALUE;
	}

	/**
	 * Debug dump of every field to standard output, with ID3 frames labelled separately.
	 */
	public void printFields()
	{
		Iterator<TagField> tagFields = tag.getFields();
		if  ( tagFields != null)
		{
			while (tagFields.hasNext())
			{
				TagField tagField = tagFields.next();
				if ( tagField instanceof AbstractID3v2Frame )
				{
					AbstractID3v2Frame frame = (AbstractID3v2Frame) tagField;
					System.out.println("frame = " + frame);
				}
				else
				{
					System.out.println("tagField = " + tagField);
				}
			}			
		}
		else
		{
			System.out.println("no tags");
		}
	}

	/**
	 * Writes BPM through format-specific fields rather than the generic key: a TBPM frame for MP3,
	 * a Vorbis field for Ogg and an integer atom for AAC. For AAC the value is truncated, so 127.9
	 * becomes 127, where setBPM would round. NO_BPM_VALUE is written as an empty string except for
	 * AAC, which uses the truncated number.
	 */
	public void setBPM_old(double bpm)
	{
		String bpmStr = "";
		if ( bpm != NO_BPM_VALUE )
		{
			bpmStr = String.valueOf(bpm);
		}
		if(isMP3)
		{
			AbstractID3v2Frame bpmFrame = v2Tag.createFrame("TBPM");
			FrameBodyTBPM bodyBPM = new FrameBodyTBPM();
			bodyBPM.setText(bpmStr);
			bpmFrame.setBody(bodyBPM);
			v2Tag.setFrame(bpmFrame);
		}
		else if (isOGG)
		{
			VorbisCommentTag vorbisTag = (VorbisCommentTag) tag;

			try
			{
				VorbisCommentTagField field = (VorbisCommentTagField) vorbisTag.createField(FieldKey.BPM, new String[]
				{ "" });
				field.setContent(bpmStr);
				tag.setField(field);
			}
			catch (FieldDataInvalidException e)
			{
				logger.log(Level.WARNING,"",e);
			}			
		}
		else if (isAAC)
		{
			int bpmInt=(int)bpm;
			String bpmIntStr = String.valueOf(bpmInt);
			try
			{
				Mp4TagByteField bpmTag=new Mp4TagByteField(Mp4FieldKey.BPM, bpmIntStr);				
				tag.setField(bpmTag);
			}
			catch (FieldDataInvalidException e)
			{
				logger.log(Level.WARNING,"",e);
			}
		}
		else
		{
			logger.info("not yet implemented for mediatype " +HC_Persistence.getExtension(getFile()));
		}			
	}

	@Override
	public File getFile()
	{
		// Builds a new File on each call from the absolute path stored at construction.
		return new File(filename);
	}

	
	/**
	 * Receives the scaled value. Null or NO_RATING_VALUE removes the POPM frame. Otherwise the
	 * existing POPM frame is reused with its other data. A frame whose body is not POPM, or a new
	 * frame, gets a fresh body with a fixed identifier string and counter 0.
	 */
	private void setRatingForMP3(Integer rating)
	{
		if ( rating == null || NO_RATING_VALUE.equals(rating))
		{
			v2Tag.removeFrame("POPM");
		}
		else
		{
			AbstractID3v2Frame frame = getRatingFrame();
			FrameBodyPOPM frameBody = null;
			if ( frame != null )
			{
				if ((frame.getBody() instanceof FrameBodyPOPM))
				{
					frameBody = (FrameBodyPOPM) frame.getBody();
				}
			}
			else
			{
				frame = v2Tag.createFrame("POPM");
			}				
			if ( frameBody == null )
			{
				frameBody = new FrameBodyPOPM("Windows Media Player 9 Series",rating,0);
				frame.setBody(frameBody);
			}
			frameBody.setRating(rating);
			v2Tag.setFrame(frame);
		}
	}
	
	/**
	 * Receives the unscaled rating from setRating. Null or NO_RATING_VALUE deletes the ASF rating
	 * field.
	 */
	private void setRatingForASFTag(Integer rating)
	{
		if (tag instanceof AsfTag)
		{
			AsfTag asfTag = (AsfTag) tag;
			if ( rating == null || NO_RATING_VALUE.equals(rating))
			{
				asfTag.deleteField(AsfFieldKey.RATING);		
			}
			else
			{
				asfTag.setRating(String.valueOf(rating));
			}
		}		
	}
	
	private boolean isAsfTag()
	{
		return tag instanceof AsfTag;
	}
	
	/**
	 * Returns the first POPM field only if it is an ID3v2 frame, so other formats get null.
	 */
	private AbstractID3v2Frame getRatingFrame()
	{
		// check for POPM
		TagField tagField = tag.getFirstField("POPM");
		if (tagField != null && tagField instanceof AbstractID3v2Frame )
		{
			return (AbstractID3v2Frame) tagField;
		}
		return null;
	}
	
	@SuppressWarnings("unused")
	private void setReplayGainForMP3_old(double replayGain)
	{
		if ( v2Tag==null)
		{
			logger.warning("Failed setting replaygain value in id3 tag because there is no v2Tag available...");
			return;
		}
		AbstractID3v2Frame frameTXXX = v2Tag.createFrame("TXXX");
		FrameBodyTXXX bodyTXXX = new FrameBodyTXXX();
		bodyTXXX.setDescription("replaygain_track_gain");
		bodyTXXX.setText(String.valueOf(replayGain) + " dB");
		if (replayGain==NO_REPLAYGAIN_VALUE)
		{
			bodyTXXX.setText("");
		}
		else
		{
			frameTXXX.setBody(bodyTXXX);
		}
		v2Tag.setFrame(frameTXXX);
	}

	/**
	 * Debug dump to standard output of both ID3 tags, the TXXX fields and each field with details
	 * specific to its type.
	 */
	public void showAllTags()
	{
		System.out.println("tag = " + tag);
		System.out.println("v2Tag = " + v2Tag);
		System.out.println("v1Tag = " + v1Tag);
		Iterator<TagField> fields = tag.getFields();
		System.out.println("fields = " + fields);
		@SuppressWarnings("rawtypes")
		List txxxList = tag.getFields("TXXX");
		System.out.println("txxxList = " + txxxList);
		String txxxS = tag.getFirst("TXXX");
		System.out.println("txxxS = " + txxxS);
		System.out.println("fields.getClass() = " + fields.getClass());
		while (fields.hasNext())
		{
			TagField field = fields.next();
			System.out.println("#############");
			System.out.println("field-ID = " + field.getId());
			System.out.println("field-class = " + field.getClass());
			if (field instanceof Mp4Tag)
			{
				Mp4Tag mp4Tag = (Mp4Tag) field;
				System.out.println("mp4Tag.getClass() = " + mp4Tag.getClass());
			}
			else if (field instanceof Mp4TagReverseDnsField)
			{
				Mp4TagReverseDnsField dns = (Mp4TagReverseDnsField) field;
				System.out.println("dns.getId() = " + dns.getId());
				System.out.println("dns.getContent() = " + dns.getContent());
			}
			else if (field instanceof Mp4TagTextField)
			{
				Mp4TagTextField ttf = (Mp4TagTextField) field;
				System.out.println("ttf.getId() = " + ttf.getId());
				System.out.println("ttf.getContent() = " + ttf.getContent());
			}
			else if (field instanceof AsfTagTextField)
			{
				AsfTagTextField asfField = (AsfTagTextField) field;
				System.out.println("asfField = " + asfField.getId());
				System.out.println("asfField.getContent() = " + asfField.getContent());
			}
			else if (field instanceof ID3v24Frame)
			{
				ID3v24Frame f = (ID3v24Frame) field;
				System.out.println("f.getId() = " + f.getId());
				System.out.println("f.getIdentifier() = " + f.getIdentifier());
				System.out.println("f.getBody() = " + f.getBody());
				System.out.println("f.getClass() = " + f.getClass());
			}
			else if (field instanceof ID3v23Frame)
			{
				ID3v23Frame f = (ID3v23Frame) field;
				System.out.println("f.getId() = " + f.getId());
				System.out.println("f.getIdentifier() = " + f.getIdentifier());
				System.out.println("f.getBody() = " + f.getBody());
				System.out.println("f.getContent() = " + f.getContent());
			}
			else
			{
				System.out.println("field = " + field);
			}
		}
	}

	/**
	 * The ID3 path reads the TXXX frame solvato_last_played. Missing or non-numeric text gives
	 * NO_LAST_PLAYED_VALUE, and parse errors are logged at INFO.
	 */
	@Override
	public long getLastPlayed()
	{	
		if (isAAC)
		{
			return getLastPlayedForMP4();
		}
		
		else if (isWMA)
		{
			return getLastPlayedForWMA();
		}
		
		AbstractID3v2Frame frame = getUserDefinedInfoFrameByDescription("solvato_last_played");
		if (frame == null)
		{
			return NO_LAST_PLAYED_VALUE;
		}
		FrameBodyTXXX body=(FrameBodyTXXX)frame.getBody();
		String txt = body.getText();
		if (txt==null)
		{
			return NO_LAST_PLAYED_VALUE;
		}
		try
		{
			return Long.valueOf(txt);
		}
		catch (NumberFormatException e)
		{
			logger.log(Level.INFO,"",e);
		}
		return NO_LAST_PLAYED_VALUE;
	}
	
	/**
	 * The time is stored as its decimal string for MP3, AAC and WMA. Other formats are only
	 * logged.
	 */
	@Override
	public void setLastPlayed(long time)
	{
		if (isMP3)
		{			
			setUserDefinedInfoByDescriptionMP3("solvato_last_played", String.valueOf(time));
		}
		else if(isAAC)
		{
			setLastPlayedForMP4(time);
		}
		else if (isWMA)
		{
			setLastPlayedForWMA(time);
		}
		else
		{
			logger.info("not yet implemented for media type " +HC_Persistence.getExtension(getFile()));
		}		
	}

	public long getLastPlayedForMP4()
	{
		// A missing atom or non-numeric content gives NO_LAST_PLAYED_VALUE.
		Mp4TagReverseDnsField tf = getUserDefinedMP4Field("solvato_last_played");
		if(tf != null)
		{
			try
			{
				return Long.valueOf(tf.getContent());
			}
			catch (NumberFormatException e)
			{				
				logger.log(Level.INFO,"",e);
			}
		}
		return NO_LAST_PLAYED_VALUE;
	}

	private void setLastPlayedForMP4(long time)
	{
		// Updates the existing com.apple.iTunes atom or creates one, storing the time as a decimal
		// string.
		Mp4TagReverseDnsField tf = getUserDefinedMP4Field("solvato_last_played");
		if ( tf == null )
		{
			tf = new Mp4TagReverseDnsField("----:com.apple.iTunes:solvato_last_played", "com.apple.iTunes", "solvato_last_played", String.valueOf(time));
		}
		tf.setContent(String.valueOf(time));
		try
		{
			tag.setField(tf);
		}
		catch (FieldDataInvalidException e)
		{
			logger.log(Level.WARNING, "", e);				
		}
	}
	
	/**
	 * If a matching field fails to parse, scanning goes on with the next field before falling back
	 * to NO_LAST_PLAYED_VALUE.
	 */
	private long getLastPlayedForWMA()
	{
		AsfTag _tag=(AsfTag)tag;

		Iterator<AsfTagField> it=_tag.getAsfFields();
		while(it.hasNext())
		{
			AsfTagField tf=it.next();
			if (tf.getId().equals("solvato_last_played"))
			{
				try
				{
					return Long.valueOf(tf.toString());
				}
				catch (NumberFormatException e)
				{
					logger.log(Level.INFO,"",e);
				}
			}
		}
		return NO_LAST_PLAYED_VALUE;		
	}
	
	private void setLastPlayedForWMA(long time)
	{
		if (tag instanceof AsfTag)
		{
			AsfTag _tag = (AsfTag) tag;
			if (time == NO_LAST_PLAYED_VALUE)
			{
				//TODO
			}
			else
			{
				AsfTagTextField fk = new AsfTagTextField("solvato_last_played", String.valueOf(time));
				_tag.setField(fk);
			}
		}
		else
		{
			logger.warning("Tag is not AsfTag! tag=" + tag);
		}
	}
	
	@SuppressWarnings("unused")
	private void setDanceStyleForMP3_old(String danceStyle)
	{
		AbstractID3v2Frame frameTXXX = v2Tag.createFrame("TXXX");
		FrameBodyTXXX bodyTXXX = new FrameBodyTXXX();
		bodyTXXX.setDescription("solvato_dancestyle");
		bodyTXXX.setText(danceStyle);
		frameTXXX.setBody(bodyTXXX);
		v2Tag.setFrame(frameTXXX);
	}

	/**
	 * The ID3 path reads the TXXX frame solvato_dancestyle. A missing frame or null text gives
	 * NO_DANCESTYLE_VALUE.
	 */
	@Override
	public String getDanceStyle()
	{	
		if (isAAC)
		{
			return getDanceStyleForMP4();
		}
		else if (isWMA)
		{
			return getDanceStyleForWMA();
		}
		AbstractID3v2Frame frame = getUserDefinedInfoFrameByDescription("solvato_dancestyle");
		if (frame != null)
		{
			FrameBodyTXXX body=(FrameBodyTXXX)frame.getBody();
			String txt = body.getText();
			if (txt==null)
			{
				return NO_DANCESTYLE_VALUE;
			}
			return txt;
		}
		return NO_DANCESTYLE_VALUE;
	}

	@Override
	public void setDanceStyle(String danceStyle)
	{
		// Null is ignored, so passing null cannot remove a dance style. MP3 replaces the TXXX
		// frame, while AAC and WMA write their own fields.
		if(danceStyle==null) return;
		if (isMP3)
		{
			setUserDefinedInfoByDescriptionMP3("solvato_dancestyle", danceStyle);
		}
		else if (isAAC)
		{
			setDanceStyleForMP4(danceStyle);
		}
		else if (isWMA)
		{
			setDanceStyleForWMA(danceStyle);
		}
		else
		{
			logger.info("not yet implemented for media type " +HC_Persistence.getExtension(getFile()));
		}
	}

	/**
	 * Returns the string form of the first ASF field with the id solvato_dancestyle.
	 */
	private String getDanceStyleForWMA()
	{
		AsfTag _tag=(AsfTag)tag;

		Iterator<AsfTagField> it=_tag.getAsfFields();
		while(it.hasNext())
		{
			AsfTagField tf=it.next();
			if (tf.getId().equals("solvato_dancestyle"))
			{
				return tf.toString();
			}
		}
		return NO_DANCESTYLE_VALUE;		
	}

	private void setDanceStyleForWMA(String danceStyle)
	{
		if (tag instanceof AsfTag)
		{
			AsfTag _tag = (AsfTag) tag;
			if (danceStyle == FileArchiveFileMetaInfo_IF.NO_DANCESTYLE_VALUE)
			{
				//TODO
			}
			else
			{
				AsfTagTextField fk = new AsfTagTextField("solvato_dancestyle", danceStyle);
				_tag.setField(fk);
			}
		}
		else
		{
			logger.warning("Tag is not AsfTag! tag=" + tag);
		}
	}

	/**
	 * Returns the content of the com.apple.iTunes solvato_dancestyle atom as stored, or
	 * NO_DANCESTYLE_VALUE when it is absent.
	 */
	public String getDanceStyleForMP4()
	{
		Mp4TagReverseDnsField tf = getUserDefinedMP4Field("solvato_dancestyle");
		if(tf != null)
		{
			return tf.getContent();
		}
		return NO_DANCESTYLE_VALUE;
	}
	
	private void setDanceStyleForMP4(String danceStyle)
	{
		// Updates the existing atom in place, or creates one under com.apple.iTunes with the given
		// text.
		Mp4TagReverseDnsField tf = getUserDefinedMP4Field("solvato_dancestyle");
		if ( tf == null )
		{
			tf = new Mp4TagReverseDnsField("----:com.apple.iTunes:solvato_dancestyle", "com.apple.iTunes", "solvato_dancestyle", danceStyle);
		}
		tf.setContent(danceStyle);
		try
		{
			tag.setField(tf);
		}
		catch (FieldDataInvalidException e)
		{
			logger.log(Level.WARNING, "", e);				
		}
	}

	@Override
	public String getKey()
	{
		return getTagFieldContent(tag, FieldKey.KEY);
	}

	/**
	 * Goes through setTagField, so null writes an empty key field instead of deleting it.
	 */
	@Override
	public void setKey(String key)
	{
		setTagField(tag,FieldKey.KEY,key);
	}
}
