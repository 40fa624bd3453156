/*
 * Builds a tempo track and two channel tracks with MidiTrack, writes them to one file and reads it
 * back with javax.sound.midi. The tempo track writes the file first, each other track then appends
 * itself, and finish is called last on the tempo track. Note-0 events only move time forward: each
 * one's delta advances the tick, and the events helper leaves them out of the comparison.
 */
package midi;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MidiTrackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exportedFileReadsBack() throws Exception {
        String path = new File(folder.getRoot(), "song_GROOVE.mid").getPath();
        // As exportMidi writes two eighth-note steps (64 / 8 ticks each) at tempo 120
        MidiTrack tempoTrack = new MidiTrack(120, 0);
        // The second constructor argument sets the channel, which shows in the status bytes below,
        // e.g. 0x91 and 0xC1 for channel 1.
        MidiTrack bass = new MidiTrack(120, 1);
        MidiTrack harmony = new MidiTrack(120, 2);
        bass.setProgram(33);
        bass.noteOff(0, 0);
        bass.noteOn(0, 40, 127);
        // With 16 ticks per quarter, an eighth note is 8 ticks. Deltas 0,0,8,0,0,8 put note 40 on
        // at tick 0, its note-off and note 43 on at tick 8, and the track end at 16.
        bass.noteOn(8, 0, 0);
        bass.noteOff(0, 40);
        bass.noteOn(0, 43, 127);
        bass.noteOn(8, 0, 0);
        harmony.setProgram(0);
        harmony.noteOn(0, 48, 127);
        harmony.noteOn(0, 52, 127);
        // A 200-tick delta with no later event makes this track end at tick 200.
        harmony.noteOn(200, 0, 0);
        tempoTrack.writeFile(path);
        bass.appendTrack(path);
        harmony.appendTrack(path);
        tempoTrack.finish();

        File file = new File(path);
        assertEquals(1, MidiSystem.getMidiFileFormat(file).getType());
        Sequence sequence = MidiSystem.getSequence(file);
        // getDivisionType returns a float, so the assertion compares with a delta of 0.
        assertEquals(Sequence.PPQ, sequence.getDivisionType(), 0f);
        assertEquals(16, sequence.getResolution());
        assertEquals(3, sequence.getTracks().length);

        MetaMessage tempo = (MetaMessage) sequence.getTracks()[0].get(0).getMessage();
        assertEquals(0x51, tempo.getType());
        byte[] micros = tempo.getData();
        // The tempo is three big-endian bytes of microseconds per quarter: 60,000,000 / 120 =
        // 500000.
        assertEquals(500000, (micros[0] & 0xFF) << 16 | (micros[1] & 0xFF) << 8 | micros[2] & 0xFF);

        assertEquals("[C1 33 @0, 91 40 @0, 81 40 @8, 91 43 @8]", events(sequence.getTracks()[1]));
        assertEquals("[C2 0 @0, 92 48 @0, 92 52 @0]", events(sequence.getTracks()[2]));
        assertEquals(200, sequence.getTracks()[2].ticks());
    }

    /** Program changes and the events of notes other than 0 (the step markers), as "status data1 @tick". */
    static String events(Track track) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < track.size(); i++) {
            MidiEvent event = track.get(i);
            if (event.getMessage() instanceof ShortMessage) {
                ShortMessage message = (ShortMessage) event.getMessage();
                // Note-0 events are skipped, but a program change is kept even with data1 0, so
                // the harmony's "C2 0" still shows.
                if (message.getCommand() != ShortMessage.PROGRAM_CHANGE && message.getData1() == 0) continue;
                // The status is upper-case hex, e.g. 0x91 becomes "91".
                list.add(Integer.toHexString(message.getStatus()).toUpperCase() + " " + message.getData1() + " @" + event.getTick());
            }
        }
        return list.toString();
    }
}
