/*
 * Declares the metadata contract for one archived media file: getters and setters for the tag
 * fields (album, artist, BPM, replay gain, rating, meter, dance style, cover picture and more) and
 * the backing file. It also holds the sentinel constants that stand for an absent value in each
 * field's own type. Callers test for "not set" by comparing against these constants, so primitive
 * fields need no nulls.
 */
package com.solvato.id3;

import java.awt.Image;
import java.io.File;

public interface FileArchiveFileMetaInfo_IF {
    /**
     * Sentinels follow: each has the type of its field, so an absent long is -1 and an absent
     * meter, dance style or version is null.
     */
    public final static long NO_CUEPOINT_VALUE = -1;

    public final static float NO_REPLAYGAIN_VALUE = 999;

    public final static MeterEnum NO_METER_VALUE = null;

    public final static String NO_DANCESTYLE_VALUE = null;

    public final static String NO_VERSION_VALUE = null;

    public final static long NO_LAST_PLAYED_VALUE = -1;

    public final static long NO_IMPORT_TIME_VALUE = -1;

    /**
     * String and int forms of the same "no track number" marker, matching getTrack and getTrackNo.
     */
    public final static String NO_TRACK_NR_VALUE  ="-1";

    public final static int NO_TRACK_NR_VALUE_INT = -1;
    
    /**
     * Media type codes: music is 0, video is 1.
     */
    public final static int MEDIATYPE_MUSIC=0;
    
    public final static int MEDIATYPE_VIDEO=1;

    public final static double NO_BPM_VALUE = 0;
    
    public final static int NO_PLAYCOUNTER_VALUE = 0;
    
    /**
     * Boxed so it matches getRating, which returns Integer; 0 means no rating.
     */
    public final static Integer NO_RATING_VALUE = 0;

    public final static String RATING_EMAIL_UM = "SolvaTo";
    public final static String RATING_EMAIL_WMP9 = "Windows Media Player 9 Series";

    public File getFile();

    public void setAlbum(String albumName);

    public String getAlbum();

    public void setArtist(String artistName);

    public String getArtist();

    public void setBPM(double value);

    public double getBPM();

    /**
     * Text form of the BPM, beside the numeric getBPM.
     */
    public String getBPMStr();

    public void setComments(String Comments);

    public String getComments();

    public void setGenreName(String Genre);

    public String getGenreName();

    public void setLength(long ms);

    public long getLength();


    public void setTitle(String Title);

    public String getTitle();

    public void setYear(String Year);

    public String getYear();

    public void setVersion(String Version);

    public String getVersion();
    
    public void setReplayGain(double value);

    public double getReplayGain();
    
    public int getBitrate();
    
    public void setBitrate(int value);

    /**
     * Track is held both as text (setTrack) and as numbers (setTrackNo, setTracksTotal).
     */
    public String getTrack();
    
    public void setTrack(String value);

    public int getTrackNo();

    public void setTrackNo(int trackNo);

    public int getTracksTotal();

    public void setTracksTotal(int tracktotal);

    public Integer getRating();
    
    public void setRating(int rating);

    public MeterEnum getMeter();

    public void setMeter(MeterEnum meterEnum);
    
    public void setDanceStyle(String danceStyle);    
    
    public String getDanceStyle();
    
    public long getLastPlayed();
    
    public void setLastPlayed(long value);
    
    public String getComposer();

    public void setComposer(String value);
    
    
    public String getKey();

    public void setKey(String value);

    public Image getPicture();
    
    /**
     * Raw picture bytes, beside the decoded Image from getPicture.
     */
    public byte[] getPictureData();
    
    public void setPicture(File pictureFile);

    public void setPicture(Image image);
}
