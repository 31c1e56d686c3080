/*
 * Builds a WAV file by hand: a header written field by field in little-endian order, then n zero
 * sample bytes. It then reopens the file with jaudiotagger to add title, artist, album and track
 * tags. A static block turns off the library's java.util.logging output.
 */
package welbero.player20.musicmate.playermusic.mate20;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Writes small silent WAV files with real tags, for the stand-in media library to scan. */
public final class TaggedAudio {
    /**
     * Held in a static field because java.util.logging keeps loggers only weakly, and a collected
     * logger would lose the OFF level.
     */
    private static final java.util.logging.Logger TAG_LIBRARY_LOG = java.util.logging.Logger.getLogger("org.jaudiotagger");

    static {
        TAG_LIBRARY_LOG.setLevel(java.util.logging.Level.OFF);
    }

    private TaggedAudio() {
    }

    /** A mono 8-bit file: each second takes as many bytes as the sample rate. */
    public static File write(File dir, String name, int seconds, int sampleRate,
                             String title, String artist, String album, int track) throws Exception {
        // Creates any missing parent folders; a folder that already exists is fine.
        dir.mkdirs();
        File file = new File(dir, name + ".wav");
        // One byte per sample and one channel, so 70 seconds at 1000 Hz gives 70000 data bytes.
        int n = seconds * sampleRate;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian, so each number is byte-reversed for WAV; 36 + n
            // counts the rest of the file after this field.
            out.writeInt(Integer.reverseBytes(36 + n));
            out.writeBytes("WAVEfmt ");
            // The fmt chunk is 16 bytes long and declares format 1 (PCM) and one channel.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(sampleRate));
            // Byte rate equals the sample rate for mono 8-bit data.
            out.writeInt(Integer.reverseBytes(sampleRate));
            // Block align is 1 byte and samples are 8 bits.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(n));
            out.write(new byte[n]);
        }
        AudioFile audio = AudioFileIO.read(file);
        // Gives the file's existing tag or a new default one, so the setters below always have a
        // tag to write into.
        Tag tag = audio.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, title);
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, album);
        tag.setField(FieldKey.TRACK, String.valueOf(track));
        // Writes the tags into the file, so the returned file already carries them.
        audio.commit();
        return file;
    }
}
