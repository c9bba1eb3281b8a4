/*
 * Prints, for each path on the command line, a block of tag fields read through FileArchiveFile,
 * or a "no tag" line when no tag comes back.
 */
import com.solvato.id3.FileArchiveFile;
import com.solvato.id3.UMID3TagNormalized;
import com.solvato.id3.UMID3Tag_IF;

/** Prints the tags of each audio file given on the command line. */
public class ShowTag {

	public static void main(String[] args) {
		for (String path : args) {
			UMID3Tag_IF read = new FileArchiveFile(path).getTag();
			if (read == null) {
				System.out.println(path + ": no tag");
				continue;
			}
			// The wrapper gives empty text for missing text fields, so the printout shows blanks
			// rather than "null"; the dance style can still print as null.
			UMID3Tag_IF tag = new UMID3TagNormalized(read);
			System.out.println(path);
			System.out.println("  title:       " + tag.getTitle());
			System.out.println("  artist:      " + tag.getArtist());
			System.out.println("  album:       " + tag.getAlbum());
			System.out.println("  genre:       " + tag.getGenreName());
			System.out.println("  year:        " + tag.getYear());
			System.out.println("  track:       " + tag.getTrack());
			System.out.println("  BPM:         " + tag.getBPMStr());
			System.out.println("  rating:      " + tag.getRating());
			System.out.println("  meter:       " + tag.getMeter());
			System.out.println("  dance style: " + tag.getDanceStyle());
			System.out.println("  replay gain: " + tag.getReplayGain());
			System.out.println("  length:      " + tag.getLength() + " s");
		}
	}
}
