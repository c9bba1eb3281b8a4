/*
 * Wraps another tag and forwards every call to it, replacing a null result from most text getters
 * with an empty string so callers can use those values without null checks. Setters, numeric
 * getters, the picture methods, getTrack, getDanceStyle and getRating pass values through
 * unchanged, so they can still return null or a sentinel from the wrapped tag. Nothing is cached
 * here, so saveID3Tag persists whatever state the wrapped tag holds.
 */
package com.solvato.id3;

import java.awt.Image;
import java.io.File;

public class UMID3TagNormalized implements UMID3Tag_IF {
	/**
	 * The wrapped tag. Every method dereferences it, so it must be non-null before any call.
	 */
	private UMID3Tag_IF tag;

	public UMID3TagNormalized(UMID3Tag_IF tag) {
		this.tag = tag;
	}

	@Override
	public boolean saveID3Tag() {
		return tag.saveID3Tag();
	}

	@Override
	public File getFile() {
		return tag.getFile();
	}

	@Override
	public String getAlbum() {
		return getTagContentNormalized(tag.getAlbum());
	}

	/**
	 * Maps null to "" and returns any other value as it is, without trimming: null gives "", and "
	 * Rock " stays " Rock ". Because it is public and static, it can be called without an
	 * instance.
	 */
	public static String getTagContentNormalized(String content) {
		if (content == null)
			content="";
		return content;
	}

	@Override
	public String getArtist() {
		return getTagContentNormalized(tag.getArtist());
	}

	@Override
	public double getBPM() {
		return tag.getBPM();
	}

	@Override
	public String getBPMStr() {
		// Only a null string is normalized; an empty or sentinel text from the wrapped tag passes
		// through.
		return getTagContentNormalized(tag.getBPMStr());
	}

	@Override
	public String getComments() {
		return getTagContentNormalized(tag.getComments());
	}

	@Override
	public String getGenreName() {
		return getTagContentNormalized(tag.getGenreName());
	}

	@Override
	public long getLength() {
		return tag.getLength();
	}

	@Override
	public String getTitle() {
		return getTagContentNormalized(tag.getTitle());
	}

	@Override
	public String getYear() {
		return getTagContentNormalized(tag.getYear());
	}

	@Override
	public String getVersion() {
		return getTagContentNormalized(tag.getVersion());
	}

	@Override
	public void setAlbum(String album) {
		tag.setAlbum(album);
	}

	@Override
	public void setArtist(String artist) {
		tag.setArtist(artist);
	}

	@Override
	public void setBPM(double bpm) {
		tag.setBPM(bpm);
	}

	@Override
	public void setComments(String comments) {
		tag.setComments(comments);
	}

	@Override
	public void setGenreName(String genreName) {
		tag.setGenreName(genreName);
	}

	@Override
	public void setLength(long length) {
		tag.setLength(length);
	}

	@Override
	public void setTitle(String title) {
		tag.setTitle(title);
	}

	@Override
	public void setYear(String year) {
		tag.setYear(year);
	}

	@Override
	public void setVersion(String version) {
		tag.setVersion(version);
	}

	@Override
	public double getReplayGain() {
		return tag.getReplayGain();
	}

	@Override
	public void setReplayGain(double replayGain) {
		tag.setReplayGain(replayGain);
	}

	@Override
	public void setBitrate(int bitrate) {
		tag.setBitrate(bitrate);
	}

	@Override
	public int getBitrate() {
		return tag.getBitrate();
	}

	@Override
	public void setTrack(String track) {
		tag.setTrack(track);
	}

	@Override
	public String getTrack() {
		// Unlike most text getters, this one is not normalized, so a null track from the wrapped
		// tag reaches the caller.
		return tag.getTrack();
	}

	@Override
	public int getTrackNo() {
		return tag.getTrackNo();
	}

	@Override
	public int getTracksTotal() {
		return tag.getTracksTotal();
	}

	@Override
	public void setRating(int rating) {
		tag.setRating(rating);
	}

	@Override
	public Integer getRating() {
		return tag.getRating();
	}

	@Override
	public void setMeter(MeterEnum meter) {
		tag.setMeter(meter);
	}

	@Override
	public MeterEnum getMeter() {
		return tag.getMeter();
	}

	@Override
	public void setTrackNo(int trackNo) {
		tag.setTrackNo(trackNo);
	}

	@Override
	public void setTracksTotal(int tracksTotal) {
		tag.setTracksTotal(tracksTotal);
	}

	@Override
	public void setDanceStyle(String danceStyle) {
		tag.setDanceStyle(danceStyle);
	}

	@Override
	public String getDanceStyle() {
		// Also passed through raw, so null is possible here.
		return tag.getDanceStyle();
	}

	@Override
	public void setLastPlayed(long lastPlayed) {
		tag.setLastPlayed(lastPlayed);
	}

	@Override
	public long getLastPlayed() {
		return tag.getLastPlayed();
	}

	@Override
	public void setComposer(String composer) {
		tag.setComposer(composer);
	}

	@Override
	public String getComposer() {
		return getTagContentNormalized(tag.getComposer());
	}

	@Override
	public void setKey(String key) {
		tag.setKey(key);
	}

	@Override
	public String getKey() {
		return getTagContentNormalized(tag.getKey());
	}

	@Override
	public Image getPicture() {
		return tag.getPicture();
	}

	@Override
	public byte[] getPictureData() {
		return tag.getPictureData();
	}

	@Override
	public void setPicture(File file) {
		tag.setPicture(file);
	}

	@Override
	public void setPicture(Image image) {
		tag.setPicture(image);
	}

}
