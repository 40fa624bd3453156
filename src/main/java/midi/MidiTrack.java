package midi;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One track of a Standard MIDI File (format 1, 16 ticks per quarter note, so a whole note is 64
 * ticks). Events are buffered as they are added. The first track writes the file with
 * writeFile(), which also puts the tempo at its start; each further track is added with
 * appendTrack(), which raises the header's track count.
 */
public class MidiTrack {
    static final int TICKS_PER_QUARTER = 16;

    int tempo;
    int channel;
    ByteArrayOutputStream events = new ByteArrayOutputStream();

    /**
     * tempo is in quarter notes per minute. The track number is also the MIDI channel.
     */
    public MidiTrack(int tempo, int trackNumber) {
        this.tempo = tempo;
        this.channel = trackNumber & 0x0F;
    }

    public void setProgram(int program) {
        event(0, 0xC0 | channel, program);
    }

    /**
     * delta is in ticks since the previous event of this track.
     */
    public void noteOn(int delta, int note, int velocity) {
        event(delta, 0x90 | channel, note, velocity);
    }

    public void noteOff(int delta, int note) {
        event(delta, 0x80 | channel, note, 0);
    }

    /**
     * Creates the file, or replaces it, with the header and this track.
     */
    public void writeFile(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 1, 0, TICKS_PER_QUARTER});
            out.write(chunk(true));
        }
    }

    /**
     * Adds this track at the end of a file made by writeFile and counts it in the header.
     */
    public void appendTrack(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            file.seek(10);
            int tracks = file.readUnsignedShort();
            file.seek(10);
            file.writeShort(tracks + 1);
            file.seek(file.length());
            file.write(chunk(false));
        }
    }

    /**
     * Drops the buffered events once the file is complete.
     */
    public void finish() {
        events.reset();
    }

    void event(int delta, int status, int... data) {
        writeVarLength(events, delta);
        events.write(status);
        for (int b : data) events.write(b);
    }

    byte[] chunk(boolean withTempo) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (withTempo) {
            int microsPerQuarter = 60000000 / tempo;
            body.write(new byte[]{0, (byte) 0xFF, 0x51, 3, (byte) (microsPerQuarter >> 16), (byte) (microsPerQuarter >> 8), (byte) microsPerQuarter}, 0, 7);
        }
        body.write(events.toByteArray(), 0, events.size());
        body.write(new byte[]{0, (byte) 0xFF, 0x2F, 0}, 0, 4);
        int length = body.size();
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        chunk.write(new byte[]{'M', 'T', 'r', 'k', (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length}, 0, 8);
        chunk.write(body.toByteArray(), 0, length);
        return chunk.toByteArray();
    }

    static void writeVarLength(ByteArrayOutputStream out, int value) {
        int shift = 28;
        while (shift > 0 && (value >> shift) == 0) shift -= 7;
        for (; shift > 0; shift -= 7) out.write(0x80 | (value >> shift) & 0x7F);
        out.write(value & 0x7F);
    }
}
