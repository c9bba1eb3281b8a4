/*
 * Holds the details of one CD and derives per-track frame offsets and the total length from a
 * whitespace-separated query string. setCddbQuery fills frameOffsets and length, and
 * getTrackLength turns them into track durations in milliseconds; until a non-empty query is set,
 * getTrackLength returns 0.
 */
package com.solvato.id3;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CDInfo
{
	protected String cdID;

	/**
	 * Start offset of each track in frames; filled only by setCddbQuery.
	 */
	protected int[] frameOffsets;

	protected String cddbQuery;

	protected List<CDTrack> tracks;

	protected String title;

	protected String genreName;

	protected String year;

	protected String artist;

	protected String processedBy;

	protected String extension;

	protected String revision;

	protected String recordTitle;

	/**
	 * Total disc length in seconds, taken from the last query token.
	 */
	protected long length;

	protected String submitter;

	protected Logger logger = Logger.getLogger(getClass().getName());

	public long getLength()
	{
		return length;
	}

	public void setLength(long length)
	{
		this.length = length;
	}

	public String getSubmitter()
	{
		return submitter;
	}

	public void setSubmitter(String submitter)
	{
		this.submitter = submitter;
	}

	public String getCdID()
	{
		return cdID;
	}

	public void setCdID(String cddbDiscID)
	{
		cdID = cddbDiscID;
	}

	/**
	 * Requires setTracks with a non-null list first.
	 */
	public int getTrackCount()
	{
		return tracks.size();
	}

	public void setTracks(List<CDTrack> list)
	{
		tracks = list;
	}

	public List<CDTrack> getTracks()
	{
		return tracks;
	}

	public String getCddbQuery()
	{
		return cddbQuery;
	}

	public void setCddbQuery(String cddbQuery)
	{
		this.cddbQuery = cddbQuery;

		// An empty query leaves frameOffsets and length as they were.
		if (cddbQuery.equals(""))
			return;
		String[] offsetsStr = cddbQuery.split("\\s+");

		// try to find length at end of offsets
		try
		{
			// If this token does not parse, length keeps its previous value and the offsets are
			// still parsed.
			length = Integer.parseInt(offsetsStr[offsetsStr.length - 1]);
		}
		catch (NumberFormatException nfe)
		{
			logger.log(Level.WARNING, "Wrong offset format = " + offsetsStr[offsetsStr.length - 1], nfe);
			logger.log(Level.WARNING, "CDDBQuery = " + cddbQuery);
		}

		// skip the first two elements and the
		// last element
		frameOffsets = new int[offsetsStr.length - 3];
		// Tokens 0 and 1 and the last token are skipped; for "a 3 150 20000 40000 700" this gives
		// offsets [150, 20000, 40000] and length 700. An offset that fails to parse stays 0.
		for (int i = 2; i < offsetsStr.length - 1; i++)
		{
			try
			{
				frameOffsets[i - 2] = Integer.parseInt(offsetsStr[i]);
			}
			catch (NumberFormatException nfe)
			{
				logger.log(Level.WARNING, "Wrong offset format = " + offsetsStr[i], nfe);
			}
		}
	}

	public int[] getFrameOffsets()
	{
		return frameOffsets;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setGenreName(String category)
	{
		this.genreName = category;
	}

	public String getYear()
	{
		return year;
	}

	public void setYear(String year)
	{
		this.year = year;
	}

	public String getArtist()
	{
		return artist;
	}

	public void setArtist(String artist)
	{
		this.artist = artist;
	}

	public String getProcessedBy()
	{
		return processedBy;
	}

	public void setProcessedBy(String processedBy)
	{
		this.processedBy = processedBy;
	}

	public String getExtension()
	{
		return extension;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	public String getRevision()
	{
		return revision;
	}

	public void setRevision(String revision)
	{
		this.revision = revision;
	}

	public String getRecordTitle()
	{
		return recordTitle;
	}

	public void setRecordTitle(String recordTitle)
	{
		this.recordTitle = recordTitle;
	}

	public String getGenreName()
	{
		return genreName;
	}

	public String getTitle()
	{
		return title;
	}

	@Override
	public String toString()
	{
		return "Title:" + String.format("%s", title) + " (CD-ID:" + cdID + " / CDDBQuery:" + cddbQuery + ")";
	}

	public long getTrackLength(int trackNo)
	{
		// if we do not know about times, return zero
		if (frameOffsets == null)
			return 0;

		// if the track no is out of range, return -1
		if (trackNo < 0 || trackNo >= frameOffsets.length)
		{
			// Only tracks with a known start offset have a length.
			return -1;
		}

		// if the track we want is the last,
		// we use the length of the CDs total length
		if (trackNo == frameOffsets.length - 1)
		{
			// Offset converts to seconds at 75 frames per second; with length 700 and offset 40000
			// this gives (700 - 533) * 1000 = 167000.
			return (length - frameOffsets[trackNo] / 75) * 1000;
		}

		// Integer division truncates to whole seconds before scaling: (20000 - 150) / 75 = 264,
		// giving 264000.
		return (frameOffsets[trackNo + 1] - frameOffsets[trackNo]) / 75 * 1000;
	}
}
