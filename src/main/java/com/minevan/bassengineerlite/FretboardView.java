/*
 * Draws a bass fretboard and marks where each note in MainActivity.tracks is played. onDraw reads
 * the tuning and fret count from MainActivity's static fields and lays the board out in
 * equal-width columns. It then makes two passes over the tracks. The first pass picks a string and
 * fret for each note with FretboardGrid, stores it on the track and draws a green marker. The
 * second pass asks for chord positions and draws technique-coloured markers, but only for flagged
 * tracks. Exceptions are caught at every level, so a failing step skips its drawing instead of
 * ending the draw.
 */
package com.minevan.bassengineerlite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class FretboardView extends View {

	Paint textPaint = new Paint();
	int fretboardHeight = 400;
	int fretboardWidth = 5000;
	int leftOffset = 60;
	int spacing = 24;
	int strokeWidth = 1;
	int textSize = 10;
	float density = 1;
	int screenWidth = 1080;
	int screenHeight = 1080;
	int fullWidth = 5000;
	int fretCount = 50;
	String stringColor = "008800";
	String highlightColor = "00CC00";
	int lastIndex = 0;
	/**
	 * Shared by both passes; onDraw sets its firstString and lastString before any position
	 * lookup.
	 */
	FretboardGrid solver = new FretboardGrid();
	float textOffset = 7;
	float strokeDp = 4;
	/**
	 * Index of the candidate used for the first placed note; onDraw resets it to 0 whenever it
	 * falls outside candidates.
	 */
	int selectedIndex = 0;
	/**
	 * Each array holds a string index at [0] and a fret at [1]; in the second pass a longer array
	 * also carries a second fret at [3].
	 */
	java.util.ArrayList<int[]> candidates = new java.util.ArrayList<int[]>();
	java.util.ArrayList<int[]> previousCandidates = new java.util.ArrayList<int[]>();
	int maxFret = 24;

	public FretboardView(Context context) {
		super(context);
		try {
			setBackgroundColor(Color.WHITE);
			density = getContext().getResources().getDisplayMetrics().density;
			screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			// Converts dp to whole pixels with rounding: 4 dp at density 2.75 gives 11.0 + 0.5 =
			// 11.5, truncated to 11.
			strokeWidth = (int)(strokeDp * density + 0.5f);
			// The same 7 dp value sizes the text, while onDraw also adds textOffset unscaled as a
			// pixel offset to each label's baseline.
			textSize = (int)(textOffset * density + 0.5f);
			leftOffset = 0;
			fretCount = MainActivity.fretCount;
			spacing = (int)(textOffset * density + 0.5f);
			maxFret = MainActivity.fretCount;
		} catch(Exception e) {}
	}

	protected void onMeasure(int spec_width, int spec_height) {
		try {
			if(MainActivity.string1Note.equals("-")) {}
			if(MainActivity.string6Note.equals("-")) {}
			// Takes the spec size whatever its mode; fretboardWidth and fretboardHeight drive
			// every coordinate in onDraw.
			fretboardWidth = MeasureSpec.getSize(spec_width);
			fretboardHeight = MeasureSpec.getSize(spec_height);
			setMeasuredDimension(fretboardWidth, fretboardHeight);
		} catch (Exception e) {}
    }

	@Override
	public void onDraw(Canvas c) {
		try {
			// Re-read on every draw so the column count follows MainActivity.fretCount.
			maxFret = MainActivity.fretCount;
			// Keeps selectedIndex a valid index into the current candidates, falling back to 0
			// when the list is empty.
			if(selectedIndex > candidates.size()-1 || selectedIndex < 0 || candidates.size() == 0) selectedIndex = 0;
			// A "-" tuning drops string 1 or string 6: with both dropped firstString is 1,
			// lastString is 5 and nStrings is 4.
			int firstString = MainActivity.string1Note.equals("-") ? 1 : 0;
			int lastString = MainActivity.string6Note.equals("-") ? 5 : 6;
			int nStrings = lastString - firstString;
			solver.firstString = firstString;
			solver.lastString = lastString;

			// ── Workspace outline ──
			Paint wsp = new Paint();
			wsp.setColor(Color.parseColor("#FF999999"));
			// Integer division, so a stroke width of 11 gives a 5-pixel outline.
			wsp.setStrokeWidth(strokeWidth/2);
			c.drawLine(0, 0, fretboardWidth, 0, wsp);                           // top
			c.drawLine(fretboardWidth, 0, fretboardWidth, fretboardHeight, wsp); // right
			c.drawLine(0, fretboardHeight, fretboardWidth, fretboardHeight, wsp); // bottom

			// ── Column layout ──
			int fretDist    = fretboardWidth / (maxFret + 2);
			// The width is split into maxFret + 2 columns: column 0 for labels, column 1 for the
			// open string, and fret n centred at (n+1)*fretDist + fretDist/2; width 1040 with 24
			// frets gives fretDist 40 and fret 3 at x 180.
			int nutX        = fretDist;

			// ── Nut ──
			Paint nut = new Paint();
			nut.setColor(Color.parseColor("#FFCCCCCC"));
			nut.setStrokeWidth(strokeWidth/2 + 2);
			c.drawRect(nutX, 0, 2 * fretDist, fretboardHeight, nut);

			// ── Fret wires ──
			Paint fret = wsp;
			fret.setStrokeWidth(2);
			// Wires fall on every multiple of fretDist; any remainder from the integer division is
			// left as a narrow strip at the right edge.
			for(int i = fretDist; i <= fretboardWidth; i += fretDist)
				c.drawLine(i, 0, i, fretboardHeight, fret);

			// ── Position dots ──
			Paint dot = new Paint();
			dot.setColor(Color.parseColor("#FF888888"));
			dot.setStrokeWidth(strokeWidth);
			int fd = fretDist;
			// Dots use a quarter of a string row as their radius; with height 400 and 4 strings
			// that is 25, while note markers use a third of a row, 33.
			int dotR = fretboardHeight / (nStrings * 4);
			// fd*4 + fd/2 is the centre of fret 3 under the same (fret+1) column rule that the
			// note markers use.
			c.drawCircle(fd * 4 + fd/2, fretboardHeight / 2, dotR, dot);   // 3
			c.drawCircle(fd * 6 + fd/2, fretboardHeight / 2, dotR, dot);   // 5
			c.drawCircle(fd * 8 + fd/2, fretboardHeight / 2, dotR, dot);   // 7
			c.drawCircle(fd * 10 + fd/2, fretboardHeight / 2, dotR, dot);   // 9
			// The two 12th-fret dots sit one row in from the top and bottom edges instead of at
			// mid-height.
			c.drawCircle(fd * 13 + fd/2, fretboardHeight / nStrings, dotR, dot);   // 12
			c.drawCircle(fd * 13 + fd/2, fretboardHeight - fretboardHeight / nStrings, dotR, dot); // 12
			// Inlays past fret 12 are drawn only when the board has enough frets to reach them.
			if(maxFret >= 15) c.drawCircle(fd * 16 + fd/2, fretboardHeight / 2, dotR, dot); // 15
			if(maxFret >= 17) c.drawCircle(fd * 18 + fd/2, fretboardHeight / 2, dotR, dot); // 17
			if(maxFret >= 19) c.drawCircle(fd * 20 + fd/2, fretboardHeight / 2, dotR, dot); // 19
			if(maxFret >= 21) c.drawCircle(fd * 22 + fd/2, fretboardHeight / 2, dotR, dot); // 21
			if(maxFret >= 24)  c.drawCircle(fd * 25 + fd/2, fretboardHeight / nStrings, dotR, dot); // 24
			if(maxFret >= 24)  c.drawCircle(fd * 25 + fd/2, fretboardHeight - fretboardHeight / nStrings, dotR, dot); // 24

			// ── String lines ──
			Paint hp = new Paint();
			hp.setColor(Color.parseColor("#FF555555"));
			hp.setStrokeWidth(strokeWidth/2);
			Paint bp = new Paint();
			bp.setStrokeWidth(4);
			bp.setColor(Color.parseColor("#FF222222"));
			bp.setTextSize(textSize);
			bp.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			for(int sIdx = firstString; sIdx < lastString; sIdx++) {
				// Stroke thickness grows with the absolute string index, so later strings draw
				// heavier.
				hp.setStrokeWidth(strokeWidth/2 + sIdx);
				// Centres each string in its row: height 400, 4 strings and firstString 1 put
				// string 1 at y 50 and string 2 at y 150.
				int y  = fretboardHeight / (nStrings * 2) + (sIdx - firstString) * fretboardHeight / nStrings;
				c.drawLine(nutX, y, fretboardWidth, y, hp);
				String label = sIdx==0 ? MainActivity.string1Note
						: sIdx==1 ? MainActivity.string2Note
						: sIdx==2 ? MainActivity.string3Note
						: sIdx==3 ? MainActivity.string4Note
						: sIdx==4 ? MainActivity.string5Note
						: sIdx==5 ? MainActivity.string6Note : "E2";
				c.drawText(label, 0, y + textOffset, bp);
			}

			textPaint.setStrokeWidth(strokeWidth);
			// Colour fields hold six hex digits; the "#FF" prefix makes them fully opaque.
			textPaint.setColor(Color.parseColor("#FF" + stringColor));
			textPaint.setTextSize(textSize);
			Paint csp = new Paint();
			csp.setStrokeWidth(strokeWidth);
			csp.setColor(Color.parseColor("#FF" + highlightColor));
			Paint lpg = new Paint();
			lpg.setStrokeWidth(strokeWidth);
			lpg.setColor(Color.parseColor("#FF00AA00"));
			Paint pg = new Paint();
			pg.setStrokeWidth(strokeWidth);
			pg.setColor(Color.parseColor("#FF00EE00"));
			Paint ng = new Paint();
			ng.setStrokeWidth(strokeWidth);
			ng.setColor(Color.parseColor("#FFCC0000"));
			Paint cr = new Paint();
			cr.setStrokeWidth(strokeWidth);
			cr.setColor(Color.parseColor("#FFFF0000"));
			Paint br = new Paint();
			br.setStrokeWidth(strokeWidth);
			br.setColor(Color.parseColor("#FF0000FF"));
			Paint cy = new Paint();
			cy.setStrokeWidth(strokeWidth);
			cy.setColor(Color.parseColor("#FFFFFF00"));
			// pos and prevFrets carry over from the first pass into the second, so rests there
			// reuse the last position placed.
			int[] pos = new int[]{0, 0};
			int[] prevFrets = new int[]{0, 0};
			String prevTech = "-";
			boolean nextIsFirst = true;
			int prevPitch = -1;

			// ── First pass: choose and draw a position for each note ──
			for (int i = 0; i < MainActivity.tracks.size(); i++) {
				try {
					String sel = MainActivity.tracks.get(i).selectedScale;
					String technique = MainActivity.tracks.get(i).selectedTechnique;
			        NoteParser parser = new NoteParser(sel);
					int pitch = parser.pitch();
					// Only a pitch above 1 is placed as a note; any other value takes the
					// technique branches at the end.
					if(pitch > 1) {
						if(nextIsFirst) {
							previousCandidates = solver.findPositions(pitch, technique);
							nextIsFirst = false;
						}
						candidates = solver.findPositions(pitch, technique);
						// When no position allows the chosen technique, the search is repeated
						// with "-" instead.
						if(candidates.size() == 0) {
							technique = "-";
							candidates = solver.findPositions(pitch, technique);
						}
						if(candidates.size() > 0) {
							// prevPitch stays below 1 until a note has been placed. The first note
							// follows the user-selected candidate, and each later one takes the
							// position nearest the previous frets.
							if(prevPitch < 1) {
								if(selectedIndex >= candidates.size()) selectedIndex = 0;
								pos = candidates.get(selectedIndex);
							} else {
								pos = solver.findNearest(pitch, prevFrets, technique);
							}
							// Drawing has a side effect: the chosen string and fret are written
							// back onto the track.
							MainActivity.tracks.get(i).frets = pos;
							try {
								if(MainActivity.makeSlap) MainActivity.tracks.get(i).selectDefaultTechnique();
							} catch(Exception e2) {}
							// Natural harmonics are drawn half a column further right, on the wire
							// itself: fret 5 with fretDist 40 lands at x 280 instead of 260.
							if(technique.equals("NH")) c.drawCircle((pos[1]+1)*fretDist + fretDist/2 + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), fretboardHeight/(nStrings*3), pg);
							else c.drawCircle((pos[1]+1)*fretDist + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), fretboardHeight/(nStrings*3), lpg);
							if(MainActivity.tracks.get(i).flagT) {}
						}
						try {
							// If pos is null, clone throws and only prevPitch is updated, so
							// prevFrets keeps the last good position.
							prevFrets = pos.clone();
							prevPitch = pitch;
							prevTech = technique;
						} catch(Exception e2) {
							prevPitch = pitch;
						}
					} else if(MainActivity.makeSlap) {
						MainActivity.tracks.get(i).selectDefaultTechnique();
					} else {
						MainActivity.tracks.get(i).resetTechniqueSelection();
					}
				} catch(Exception e) {}
			}

			// ── Second pass: chord positions of flagged notes ──
			int prevChordPitch = -1;

			// The second pass starts its own nearest-position chain, since prevChordPitch begins
			// below 1.
			for (int i = 0; i < MainActivity.tracks.size(); i++) {
				try {
					String sel = MainActivity.tracks.get(i).selectedScale;
					String technique = MainActivity.tracks.get(i).selectedTechnique;
			        NoteParser parser = new NoteParser(sel);
					int pitch = parser.pitch();
					if(pitch > 1) {
						// Chord positions are looked up from the raw selection string rather than
						// the parsed pitch.
						candidates = solver.findChordPositions(sel, technique);
						if(candidates.size() == 0) {
							technique = "-";
							candidates = solver.findChordPositions(sel, technique);
						}
						if(candidates.size() > 0) {
							if(prevChordPitch >= 1) {
								pos = solver.findNearestIn(candidates, prevFrets);
							} else {
								// The chord list can be shorter than the note list that selectedIndex
								// was checked against, so past its end the first position is taken.
								pos = candidates.get(selectedIndex < candidates.size() ? selectedIndex : 0);
							}
							// Unflagged tracks still update prevFrets below, so they steer the
							// next nearest search without being drawn.
							if(MainActivity.tracks.get(i).flagT) {
								// Technique picks the marker: "NH" red on the wire, "S" dark red
								// with a line, "T" blue, "P" yellow, and anything else dark red.
								if(technique.equals("NH") && pos.length <= 2) {
									c.drawCircle((pos[1]+1)*fretDist + fretDist/2 + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), fretboardHeight/(nStrings*3), cr);
								} else if(technique.equals("S")) {
									try {
										// The slide line runs from the previous fret's centre to
										// this fret's centre, one column to the left.
										c.drawLine(pos[1]*fretDist + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), (pos[1]+1)*fretDist + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), ng);
									} catch(Exception e2) {}
									c.drawCircle((pos[1]+1)*fretDist + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), fretboardHeight/(nStrings*3), ng);
								} else if(technique.equals("T")) {
									c.drawCircle((pos[1]+1)*fretDist + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), fretboardHeight/(nStrings*3), br);
								} else if(technique.equals("P")) {
									c.drawCircle((pos[1]+1)*fretDist + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), fretboardHeight/(nStrings*3), cy);
								} else {
									c.drawCircle((pos[1]+1)*fretDist + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), fretboardHeight/(nStrings*3), ng);
								}
								// a longer position also carries a second fret at index 3 on the same string
								if(pos.length > 2) {
									try {
										if(technique.equals("S")) c.drawLine(pos[3]*fretDist + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), (pos[3]+1)*fretDist + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), ng);
									} catch(Exception e2) {}
									c.drawCircle((pos[3]+1)*fretDist + fretDist/2, (pos[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), fretboardHeight/(nStrings*3), ng);
								}
							}
						}
						try {
							prevFrets = pos.clone();
							prevTech = technique;
							prevChordPitch = pitch;
						} catch(Exception e2) {
							prevChordPitch = pitch;
						}
					} else {
						// A flagged non-note redraws a marker at the last placed position, on the
						// wire if that position was a harmonic.
						try {
							if(MainActivity.tracks.get(i).flagT) {
								if(prevTech.equals("NH") && prevFrets.length <= 2) {
									c.drawCircle((prevFrets[1]+1)*fretDist + fretDist/2 + fretDist/2, (prevFrets[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), fretboardHeight/(nStrings*3), cr);
								} else c.drawCircle((prevFrets[1]+1)*fretDist + fretDist/2, (prevFrets[0]-firstString)*fretboardHeight/nStrings + fretboardHeight/(nStrings*2), fretboardHeight/(nStrings*3), ng);
							}
						} catch(Exception e2) {}
					}
				} catch(Exception e) {}
			}
		} catch(Exception e) {}
	}
}
