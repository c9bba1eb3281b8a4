package com.solvato.id3;

import com.bley.java.io.FileOperations_HC;
import com.bley.util.Stuff_HC;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class FileArchiveFile implements Item_IF, FileArchiveFileMetaInfo_IF, Serializable
{
	/**
	 * Upper bound for cue point and loop range ids; both maps also use it as their initial
	 * capacity.
	 */
	public static final int CUE_LOOP_SLOTS = 8;

	public static final String defaultTrackOutputFormat = TrackFormat.TRACKFORMAT_1OF20_OPTIONALLY.pattern;

	public static String trackOutputFormat = defaultTrackOutputFormat;

	public static boolean useSilenceDetection = true;

	/**
	 * If set, a new id is created on construct of an object.
	 */
	public static boolean createGUIDOnConstruct = true;

	public static boolean checkFileExists = true;


	private static String internalTrackOutputFormatTracksAndTotalTracks;
	private static String internalTrackOutputFormatTracksOnly;

	private static int trackOutputFormatNoZeros = 1;

	private static boolean showTracksOnly = false;

	private static boolean showTotalTracksWhenAvailable = false;


	/**
	 * Must stay below the static field initializers. They run in textual order, so if this block
	 * came earlier, the initializers of showTracksOnly and trackOutputFormatNoZeros would undo
	 * what this call sets. It also makes the internal formats non-null before any call to
	 * getFormattedTrack.
	 */
	static
	{
		setTrackOutputFormat(defaultTrackOutputFormat, 2);
	}


	protected FileArchiveGroup group;

	protected String name = "";

	protected String id;

	protected String title = "";

	protected String artist = "";

	protected String composer = "";

	protected String album = "";

	protected String version = "";

	protected String year = "";

	protected String genre = "";

	protected String comments = "";

	protected String actiontrigger = "";

	protected MeterEnum meter = MeterEnum.METER_DEFAULT;

	protected String danceStyle = "";

	protected long lastPlayed = NO_LAST_PLAYED_VALUE;

	protected long importTime = NO_IMPORT_TIME_VALUE;

	protected long length = 0;

	protected double bpm = NO_BPM_VALUE;

	protected int rating = NO_RATING_VALUE;

	protected int hits = 0;

	protected double replayGain = NO_REPLAYGAIN_VALUE;

	protected int mediaType = MEDIATYPE_MUSIC;

	protected String track = NO_TRACK_NR_VALUE;

	protected Map<Integer, Long> cuePoints;

	protected Map<Integer, long[]> loopRanges;

	protected String path;

	protected int hash;

	protected int bitrate = -1;

	protected int trackNo = NO_TRACK_NR_VALUE_INT;

	protected int tracksTotal = -1;

	protected long silenceBeginning = -1;

	protected long silenceEnd = -1;

	protected Long position = null;

	protected Boolean fileExists = null;

	protected String key = null;

	protected transient Image cover;

	protected transient UMID3Tag_IF tag;

	protected static Logger logger = Logger.getLogger(FileArchiveFile.class.getName());

	public FileArchiveFile()
	{
		if (createGUIDOnConstruct)
			this.id = Stuff_HC.createGUID();
	}

	/**
	 * This parameter hides the static flag of the same name, and the id here is the current time
	 * in milliseconds rather than a GUID.
	 */
	public FileArchiveFile(boolean createGUIDOnConstruct)
	{
		if (createGUIDOnConstruct)
			this.id = "" + System.currentTimeMillis();
	}

	public FileArchiveFile(String path)
	{
		this(new File(path));
	}

	public FileArchiveFile(File path)
	{
		this(path, true);
	}

	public FileArchiveFile(File path, boolean resolveWindowsShortcutPath)
	{
		if (createGUIDOnConstruct)
			this.id = Stuff_HC.createGUID();

		// Shortcuts are resolved before the path is stored, so equals and hashCode see the target
		// path.
		if (resolveWindowsShortcutPath)
		{
			path = FileOperations_HC.resolveWindowsShortcutFiles(path);
		}

		setPathStr(path);
	}

	public static boolean isCheckFileExists()
	{
		return checkFileExists;
	}

	public static void setCheckFileExists(boolean checkFileExists)
	{
		FileArchiveFile.checkFileExists = checkFileExists;
	}

	/** @return the useSilenceDetection */
	public static boolean isUseSilenceDetection()
	{
		return useSilenceDetection;
	}

	/** @param useSilenceDetection the useSilenceDetection to set */
	public static void setUseSilenceDetection(boolean useSilenceDetection)
	{
		FileArchiveFile.useSilenceDetection = useSilenceDetection;
	}

	public static String getTrackOutputFormat()
	{
		return trackOutputFormat;
	}

	public static int getTrackOutputFormatNoZeros()
	{
		return trackOutputFormatNoZeros;
	}

	/**
	 * Assigning trackOutputFormat directly skips this method, so the internal patterns would not
	 * follow it. Each placeholder becomes a zero-padded argument: with 2 zeros "$track" turns into
	 * "%1$02d", so track 3 prints "03".
	 */
	public static void setTrackOutputFormat(String _trackOutputFormat, int noZeros)
	{
		trackOutputFormat = _trackOutputFormat;
		trackOutputFormatNoZeros = noZeros;

		String internalFormat = trackOutputFormat;
		// Only the pattern is clamped; getTrackOutputFormatNoZeros still returns the value as
		// passed.
		if (noZeros < 1)
			noZeros = 1;
		internalFormat = internalFormat.replace("$track", "%1$0" + noZeros + "d");
		internalFormat = internalFormat.replace("$totaltracks", "%2$0" + noZeros + "d");

		showTracksOnly = !trackOutputFormat.contains("$totaltracks");
		showTotalTracksWhenAvailable = trackOutputFormat.matches(".*\\(.*\\$totaltracks.*\\).*");

		if (showTracksOnly)
			internalTrackOutputFormatTracksOnly = internalFormat;
		else
			if (showTotalTracksWhenAvailable)
			{
				// Text in parentheses carries the total. For "$track (of $totaltracks)" with 2
				// zeros, the track-only pattern is "%1$02d " and the full one is "%1$02d of
				// %2$02d", so track 3 of 12 prints "03 of 12".
				internalTrackOutputFormatTracksOnly = internalFormat.replaceAll("\\((.*?)\\)", ""); // Track only = delete brackets and anything between them
				internalTrackOutputFormatTracksAndTotalTracks = internalFormat.replaceAll("\\((.*?)\\)", "$1"); // and total tracks = replace with inner string
			}
			else
				internalTrackOutputFormatTracksAndTotalTracks = internalFormat;
	}

	public static FileArchiveFile fromFileArchiveFile(FileArchiveFile faf)
	{
		FileArchiveFile fafNew = new FileArchiveFile();
		fafNew._createFrom(faf);
		return fafNew;
	}

	/**
	 * -1 marks an unknown value, and only when both values are unknown is the result empty.
	 */
	public static String getFormattedTrack(int trackNo, int tracksTotal)
	{
		if (trackNo == NO_TRACK_NR_VALUE_INT && tracksTotal == -1)
			return "";

		if (showTracksOnly || (showTotalTracksWhenAvailable && tracksTotal == -1))
		{
			return String.format(internalTrackOutputFormatTracksOnly, trackNo);
		}
		else
		{
			if (tracksTotal == -1)
				tracksTotal = 0; // if just the $totaltracks available we display nothing thus we have to insert 0
			return String.format(internalTrackOutputFormatTracksAndTotalTracks, trackNo, tracksTotal);
		}
	}

	/** Builds the tag only once. */
	public UMID3Tag_IF getTag()
	{
		// The tag is transient, so after deserialization it is rebuilt here from the file. A
		// failing read is logged and replaced by a UMWAVID3Tag for the same file.
		if (tag == null)
			try
			{
				tag = UMID3TagManager.getTag(getFile());
			}
			catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
				// just do not have a tag... and build a default one
				tag = new UMWAVID3Tag(getFile());
			}

		return tag;
	}

	/**
	 * Sets the tag returned by {@link #getTag()}.
	 */
	public void setTag(UMID3Tag_IF tag)
	{
		this.tag = tag;
	}

	/**
	 * @return the position in ms. null means, the position is not set.
	 */
	public Long getPosition()
	{
		return position;
	}

	/**
	 * @param position
	 *            the position to set in ms. null means, delete the position.
	 */
	public void setPosition(Long position)
	{
		this.position = position;
	}

	/**
	 * copies all fields from fileLoaded to current object.
	 * 
	 * @param fileLoaded
	 */
	public void _createFrom(FileArchiveFile fileLoaded)
	{
		// Copies metadata and path only; parent group, name, position, tag and cover are left as
		// they are. setPathStr(String) does not check the file, so on a fresh object isFileExists
		// checks it on its first call.
		id = fileLoaded.getID();
		title = fileLoaded.getTitle();
		artist = fileLoaded.getArtist();
		rating = fileLoaded.getRating();
		hits = fileLoaded.getHits();
		album = fileLoaded.getAlbum();
		year = fileLoaded.getYear();
		genre = fileLoaded.getGenreName();
		version = fileLoaded.getVersion();
		bpm = fileLoaded.getBPM();
		comments = fileLoaded.getComments();
		// These maps are shared, not copied. A later setCuePoint or setLoopRange on either object
		// changes both.
		cuePoints = fileLoaded.cuePoints;
		loopRanges = fileLoaded.loopRanges;
		length = fileLoaded.getLength();
		setPathStr(fileLoaded.path);
		replayGain = fileLoaded.getReplayGain();
		track = fileLoaded.getTrack();
		trackNo = fileLoaded.getTrackNo();
		tracksTotal = fileLoaded.getTracksTotal();
		bitrate = fileLoaded.getBitrate();
		silenceBeginning = fileLoaded.getSilenceBeginning();
		silenceEnd = fileLoaded.getSilenceEnd();
		mediaType = fileLoaded.getMediaType();
		meter = fileLoaded.getMeter();
		danceStyle = fileLoaded.getDanceStyle();
		lastPlayed = fileLoaded.getLastPlayed();
		composer = fileLoaded.getComposer();
		importTime = fileLoaded.getImportTime();
		key = fileLoaded.getKey();
		actiontrigger = fileLoaded.getActiontrigger();
	}

	public String getID()
	{
		return id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	/**
	 * This may be null, if anything was not filled correctly.
	 */
	@Override
	public String getGenreName()
	{
		return genre;
	}

	@Override
	public void setGenreName(String genreName)
	{
		genre = genreName;

	}

	@Override
	public double getBPM()
	{
		return bpm;
	}

	@Override
	public void setBPM(double bpm)
	{
		this.bpm = bpm;
	}

	/**
	 * @return measures per minute, or <code>0</code> if unknown
	 */
	public double getMPM()
	{
		// A null meter or a non-positive BPM counts as unknown.
		if (getMeter() == null || getBPM() <= 0)
			return 0;

		// For example, 128 BPM with a meter numerator of 4 gives 32 measures per minute.
		double mpm = getBPM() / getMeter().numerator;

		// return 0 if negative mpm
		if (mpm < 0)
			return 0;
		return mpm;
	}

	@Override
	public String getTrack()
	{
		int trackNo = getTrackNo();
		int tracksTotal = getTracksTotal();
		return getFormattedTrack(trackNo, tracksTotal);
	}

	/** @param track format: track number, optionally followed by a slash and the total tracks */
	@Override
	public void setTrack(String track)
	{
		// Both values restart at -1, so a null, empty or non-matching string clears the track
		// number and the total. A group that does not parse also stays -1.
		int trackNo = NO_TRACK_NR_VALUE_INT;
		int tracksTotal = -1;

		if (track != null && track.length() > 0)
		{
			Matcher m = UMID3Tag_jaudiotagger.trackFormatPattern.matcher(track);

			if (!m.matches())
			{
				Logger.getLogger(getClass().getName()).info("trackFormat wrong: " + track);
			}
			else
			{
				String trackNoStr = m.group(1);
				String tracksTotalStr = m.group(2);

				if (trackNoStr != null && trackNoStr.length() > 0)
					try
					{
						trackNo = Integer.parseInt(trackNoStr);
					}
					catch (NumberFormatException e)
					{
					}

				if (tracksTotalStr != null && tracksTotalStr.length() > 0)
					try
					{
						tracksTotal = Integer.parseInt(tracksTotalStr);
					}
					catch (NumberFormatException e)
					{
					}
			}
		}

		setTrackNo(trackNo);
		setTracksTotal(tracksTotal);

	}


	/**
	 * Stores the absolute path, resets the cached hash and refreshes fileExists. When checking is
	 * turned off, the file is taken to exist.
	 */
	public void setPathStr(File path)
	{
		this.path = path.getAbsolutePath();
		this.hash = 0;
		if (isCheckFileExists())
			fileExists = exists();
		else
			fileExists = true; // we assume it exists, when checking time consuming file exists, is turned off.
	}


	@Override
	public String getAlbum()
	{
		return album;
	}

	@Override
	public void setAlbum(String album)
	{
		this.album = album;
	}

	@Override
	public String getArtist()
	{
		return artist;
	}

	@Override
	public void setArtist(String artist)
	{
		this.artist = artist;
	}

	@Override
	public int getBitrate()
	{
		return bitrate;
	}

	@Override
	public void setBitrate(int bitrate)
	{
		this.bitrate = bitrate;
	}

	@Override
	public String getComments()
	{
		return comments;
	}

	@Override
	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public Map<Integer, Long> getCuePoints()
	{
		return cuePoints;
	}

	@Override
	public String getDanceStyle()
	{
		return danceStyle;
	}

	@Override
	public void setDanceStyle(String danceStyle)
	{
		this.danceStyle = danceStyle;
	}

	@Override
	public long getLastPlayed()
	{
		return lastPlayed;
	}

	@Override
	public void setLastPlayed(long lastPlayed)
	{
		this.lastPlayed = lastPlayed;
	}

	public long getImportTime()
	{
		return importTime;
	}

	public void setImportTime(long firstSeen)
	{
		importTime = firstSeen;
	}

	public int getHits()
	{
		return hits;
	}

	public void setHits(int hits)
	{
		this.hits = hits;
	}

	@Override
	public long getLength()
	{
		return length;
	}

	@Override
	public void setLength(long length)
	{
		this.length = length;
	}

	public Map<Integer, long[]> getLoopRanges()
	{
		return loopRanges;
	}

	public int getMediaType()
	{
		return mediaType;
	}

	public void setMediaType(int mediaType)
	{
		this.mediaType = mediaType;
	}

	@Override
	public MeterEnum getMeter()
	{
		return meter;
	}

	@Override
	public void setMeter(MeterEnum meter)
	{
		this.meter = meter;
	}

	@Override
	public Integer getRating()
	{
		return rating;
	}

	@Override
	public void setRating(int rating)
	{
		this.rating = rating;
	}

	@Override
	public double getReplayGain()
	{
		return replayGain;
	}

	@Override
	public void setReplayGain(double replayGain)
	{
		this.replayGain = replayGain;
	}

	public long getSilenceBeginning()
	{
		return silenceBeginning;
	}

	public void setSilenceBeginning(int silenceBeginning)
	{
		this.silenceBeginning = silenceBeginning;
	}

	public long getSilenceEnd()
	{
		return silenceEnd;
	}

	public void setSilenceEnd(int silenceEnd)
	{
		this.silenceEnd = silenceEnd;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public int getTrackNo()
	{
		return trackNo;
	}

	@Override
	public void setTrackNo(int track)
	{
		this.trackNo = track;
	}

	@Override
	public int getTracksTotal()
	{
		return tracksTotal;
	}

	@Override
	public void setTracksTotal(int trackstotal)
	{
		this.tracksTotal = trackstotal;
	}

	@Override
	public String getVersion()
	{
		return version;
	}

	@Override
	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	public String getYear()
	{
		return year;
	}

	@Override
	public void setYear(String year)
	{
		this.year = year;
	}

	public String getActiontrigger()
	{
		return actiontrigger;
	}

	public void setActiontrigger(String actiontrigger)
	{
		this.actiontrigger = actiontrigger;
	}

	@Override
	protected FileArchiveFile clone()
	{
		// Like fromFileArchiveFile, the copy shares the cue point and loop range maps with this
		// object.
		FileArchiveFile faf = new FileArchiveFile();
		faf._createFrom(this);
		return faf;
	}

	/**
	 * compares by path, ignoring case, if both paths are set.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Compares paths ignoring case, which matches hashCode. If either path is null, the
		// identity comparison of Object applies.
		if ((!(obj instanceof FileArchiveFile)) || path == null)
		{
			return super.equals(obj);
		}

		FileArchiveFile objFAF = (FileArchiveFile) obj;

		if (objFAF.path == null)
		{
			return super.equals(obj);
		}
		else
		{
			return path.toLowerCase().equals(objFAF.path.toLowerCase());
		}
	}

	@Override
	public String toString()
	{
		return "hashcode=" + hashCode() + " - Path=" + path + "\\n Artist=" + getArtist();
	}

	@Override
	public int hashCode()
	{
		// 0 means the hash is not yet computed, and every path change resets it to 0.
		if (hash == 0)
		{
			if (path == null)
				hash = super.hashCode();
			else
				hash = path.toLowerCase().hashCode();
		}
		return hash;
	}

	/** @return Returns a new file object generated from the path. */
	@Override
	public File getFile()
	{
		return new File(path);
	}

	@Override
	public String getBPMStr()
	{
		// 0 stands for an unknown BPM and prints as empty.
		if (bpm == NO_BPM_VALUE)
			return "";
		else
			return doubletostring(bpm);
	}

	/**
	 * Returns the index of the item in it's parent group.
	 */
	@Override
	public int getIndex()
	{
		// Requires a parent group; with none set, this throws a NullPointerException.
		return getParentGroup().indexOf(this);
	}

	@Override
	public String getName()
	{
		// Built from the path; the name set by setName is not used here.
		String s = "file:";
		try
		{
			s += getPath();
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "", e);
			s += "no title";
		}
		return s;
	}

	/**
	 * Sets the name for the item.
	 */
	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public FileArchiveGroup getParentGroup()
	{
		return group;
	}

	@Override
	public void setParentGroup(FileArchiveGroup group)
	{
		this.group = group;
	}

	@Override
	public void removeMySelf()
	{
		getParentGroup().removeItem(this);

	}

	public boolean addCuePoint(long positionInMS)
	{
		// The next id is the current number of cue points. With ids 0 and 5 set, it writes id 2,
		// and with 8 entries it returns false.
		initCuePoints();
		return setCuePoint(cuePoints.size(), positionInMS);
	}


	/**
	 * WARNING: method overwrites cue points with same Id!
	 * 
	 * @return <code>true</code> if it was set, and <code>false</code> if
	 *         it was not set.
	 */
	public boolean setCuePoint(int id, long positionInMS)
	{
		// Only the upper bound is checked. Ids must be below CUE_LOOP_SLOTS, and negative ids are
		// accepted.
		if (id >= CUE_LOOP_SLOTS)
		{
			return false;
		}

		initCuePoints();
		cuePoints.put(id, positionInMS);

		return true;
	}


	public void initCuePoints()
	{
		if (cuePoints == null)
		{
			cuePoints = new HashMap<Integer, Long>(CUE_LOOP_SLOTS);
		}
	}

	/**
	 * check for existing file or CD
	 */

	public boolean exists()
	{
		// A CD track counts as present without a file system check.
		if (isCD())
			return true;
		else
			return getPath().exists();
	}

	/**
	 * check whether the path points to a CD track
	 */

	public boolean isCD()
	{
		return path.contains("cd://") || path.endsWith("cda");
	}

	public String getBitrateStr()
	{
		// Only 0 prints as empty; the default -1 prints as "-1".
		if (bitrate != 0)
			return String.valueOf(bitrate);
		else
			return "";
	}

	public long getCuePoint(int id)
	{
		// -1 means there is no cue point with this id.
		return cuePoints != null && cuePoints.containsKey(id) ? cuePoints.get(id) : NO_CUEPOINT_VALUE;
	}

	/**
	 * @return <code>silenceBeginning</code> in milliseconds, if
	 *         {@link #isUseSilenceDetection()} is <code>true</code> and
	 *         <code>silenceBeginning in milliseconds</code> is >= 0
	 *         otherwise <code>0</code>
	 */
	public long getStartTime()
	{
		if (useSilenceDetection && silenceBeginning >= 0)
			return silenceBeginning;
		else
			return 0;
	}

	/**
	 * @return <code>silenceEnd</code> - in milliseconds, if
	 *         {@link #isUseSilenceDetection()} is <code>true</code> and
	 *         <code>silenceEnd</code> is >= 0, otherwise
	 *         <code>length</code> in milliseconds.
	 */
	public long getEndTime()
	{
		if (useSilenceDetection && silenceEnd >= 0)
			return silenceEnd;
		else
			return length;
	}

	/**
	 * Truncates, so 125999 ms gives "02:05". Minutes are not carried into hours, so 3725000 ms
	 * gives "62:05".
	 */
	public String getLengthStr()
	{
		// Convert milliseconds to seconds
		long totalSeconds = length / 1000;

		// Calculate minutes and remaining seconds
		long minutes = totalSeconds / 60;
		long seconds = totalSeconds % 60;

		// Format the output with leading zeros if necessary
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * Rounds to the nearest second, so 125500 ms gives 126 s, shown as "02:06".
	 */
	public String getLengthStrUpRound()
	{
		// Convert milliseconds to seconds
		long totalSeconds = (length + 500) / 1000;

		// Calculate minutes and remaining seconds
		long minutes = totalSeconds / 60;
		long seconds = totalSeconds % 60;

		// Format the output with leading zeros if necessary
		return String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * @return long[loopStartInMS, loopEndInMS]
	 */
	public long[] getLoopRange(int id)
	{
		return loopRanges != null ? loopRanges.get(id) : null;
	}

	/**
	 * @return a new file object built from the path
	 */
	public File getPath()
	{
		return new File(path);
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(File path)
	{
		setPathStr(path);
	}


	public String getPathStr()
	{
		return path;
	}

	/**
	 * Unlike setPathStr(File), this leaves fileExists unchanged and does not make the path
	 * absolute.
	 */
	public void setPathStr(String path)
	{
		this.path = path;
		this.hash = 0;
	}


	/**
	 * Sets the picture from the given file into the tag, if the file exists
	 * and is not on a CD.
	 * 
	 * @param file
	 */
	@Override
	public void setPicture(File file)
	{
		if (path != null && getPath().exists() && !isCD())
			try
			{
				getTag().setPicture(file);
			}
			catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}
	}

	/**
	 * Sets the picture into the tag, if the file exists and is not on a CD.
	 */
	public void setPicture(BufferedImage image)
	{
		if (path != null && getPath().getAbsoluteFile().exists() && !isCD())
			try
			{
				getTag().setPicture(image);
			}
			catch (Exception e)
			{
				logger.log(Level.WARNING, "", e);
			}

	}

	public boolean hasCoverLoaded()
	{
		return cover != null;
	}

	/**
	 * This is for free cover image after use, so the cover image may be garbage collected.
	 */
	public void freeCover()
	{
		cover = null;
	}

	@Override
	public Image getPicture()
	{
		// For an existing non-CD file, the cover is read from the tag on every call and stored.
		// Otherwise the image last set through setPicture(Image) is returned. On a read failure
		// null is returned, but the earlier cover is kept.
		if (path != null && getPath().exists() && !isCD())
			try
			{
				cover = getTag().getPicture();
			}
			catch (Exception e)
			{
				logger.log(Level.INFO, "", e);
				return null;
			}

		return cover;
	}

	@Override
	public void setPicture(Image image)
	{
		this.cover = image;
	}

	@Override
	public byte[] getPictureData()
	{
		if (path != null && getPath().exists() && !isCD())
			try
			{
				return getTag().getPictureData();
			}
			catch (Exception e)
			{
				logger.info("e = " + e);
				return null;
			}
		else
			return null;
	}


	public boolean hasRating()
	{
		// Compares against NO_RATING_VALUE, which is the initial rating.
		return !getRating().equals(NO_RATING_VALUE);
	}

	/**
	 * Increments the hit counter ++
	 */
	public void incrementHits()
	{
		hits++;
	}

	public void setBPMByString(String value)
	{
		// An empty string sets the BPM to 0, and a value that cannot be parsed leaves the BPM
		// unchanged. The value must not be null.
		if (value.equals(""))
			setBPM(NO_BPM_VALUE);
		else
			try
			{
				setBPM(stringtodouble(value));
			}
			catch (java.lang.NumberFormatException ex)
			{}
	}

	/**
	 * Sets the loop range with the given id.
	 * WARNING: a range with the same id is overwritten, same as for cuePoints!
	 * 
	 * WARNING: also read warning of {@link #setCuePoint(int, long)}.
	 */
	public boolean setLoopRange(int id, long loopIn, long loopOut)
	{
		// Same id rule as setCuePoint: ids must be below CUE_LOOP_SLOTS, negatives are accepted,
		// and an existing range with that id is replaced.
		if (id >= CUE_LOOP_SLOTS)
		{
			return false;
		}

		initLoopRanges();
		loopRanges.put(id, new long[] { loopIn, loopOut });

		return true;
	}

	public void initLoopRanges()
	{
		if (loopRanges == null)
		{
			loopRanges = new HashMap<Integer, long[]>(CUE_LOOP_SLOTS);
		}

	}

	/**
	 * Assigns a newly created id.
	 */
	public void setNewID()
	{
		id = Stuff_HC.createGUID();
	}

	/**
	 * If file exists checking is enabled, the result of {@link #exists()}
	 * is cached; otherwise <code>true</code> is returned.
	 */
	public boolean isFileExists()
	{
		// The first result is cached, and only setPathStr(File) refreshes it.
		if (isCheckFileExists())
		{
			if (fileExists == null)
				fileExists = exists();
			return fileExists;
		}
		else
			return true;
	}

	@Override
	public String getComposer()
	{
		return composer;
	}

	@Override
	public void setComposer(String composer)
	{
		this.composer = composer;
	}

	private String doubletostring(double number)
	{
		return "" + number;
	}

	private double stringtodouble(String stringnumber)
	{
		try
		{
			// '$' characters are dropped first. A comma decimal such as "120,5" fails the first
			// parse and then reads as 120.5. A string with both separators, such as "1,234.5",
			// fails both times and throws.
			return Double.parseDouble(stringnumber.replaceAll("[$]", ""));
		}
		catch (java.lang.NumberFormatException ex)
		{
			stringnumber = stringnumber.replaceAll(",", ".");
			return Double.parseDouble(stringnumber.replaceAll("[$]", ""));
		}
	}

	@Override
	public String getKey()
	{
		return key;
	}

	@Override
	public void setKey(String key)
	{
		this.key = key;
	}
}
