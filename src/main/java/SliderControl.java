/*
 * Horizontal slider holding a draggable knob and a separate progress indicator on a track from
 * minX to minX + trackWidth, painted in a style picked by the settings' displayMode. Mouse input
 * is expected as down, then drags, then up: a press moves the knob to the press point, and drags
 * offset it from there. The knob and the upper end of the indicator are clamped to the track, and
 * bounds follows the knob for hover tests. getPos returns an absolute x, while moveKnob and
 * moveIndicator take offsets from minX.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

class SliderControl {

	private VPlayer player;
	boolean pressed, hovered;
	boolean moved;
	
	/**
	 * anchorX is the press x; dragDelta is the horizontal distance dragged since that press.
	 */
	int anchorX, knobX, dragDelta;
	
	int minX, trackWidth, centerY;
	
	private Rectangle bounds = new Rectangle();
	
	int prevKnobX;
	
	int unusedField;
	
	int indicatorX, prevIndicatorX;
	
	boolean showCursor;
	int cursorOffset;

	public SliderControl(VPlayer player, int x, int centerY, int width) {
		minX  = x;
		this.centerY = centerY;
		trackWidth = width;
		
		this.player = player;
		
		anchorX = minX;
		knobX = minX;	
		prevIndicatorX = prevKnobX = knobX;
		indicatorX = minX;
		
			bounds.x = knobX;
		// The factors reduce to 2/15 and 4/15 of player.height; for height 75 the hit box is 10
		// wide, 20 tall and starts 10 above centerY.
		bounds.y = centerY - (int) ((15.0f / 7.5f / 15.0f) * player.height);
		bounds.width = (int) ((15.0f / 7.5f / 15.0f) * player.height);
		bounds.height = (int)  ((15.0f / 7.5f / 7.5f) * player.height);
	}
	
	public void reportMouseMove(int x, int y) {
		if(bounds.contains(x, y)) {
			hovered = true;
		} else {
			hovered = false;
		}
	}

	public void reportMouseDown(int x, int y) {
		pressed = true;
		
		anchorX = x;
		// prevKnobX keeps the unclamped press x, and later drags add their delta to it.
		prevKnobX = knobX = x;
		if(knobX < minX) { knobX = minX; }
		if(knobX > minX + trackWidth) { knobX = minX + trackWidth; }
		bounds.setLocation(knobX, bounds.y);
	}

	public void reportMouseUp(int x, int y) {
		pressed = false;
	}
	
	public void reportMouseDrag(int x, int y) {
		if(pressed) {
			moved = true;

			dragDelta = x - anchorX;
			// For example, press at 50 and drag to 70: delta 20, knob at 70, then clamped to the
			// track.
			knobX = prevKnobX + dragDelta;
			if(knobX < minX) { knobX = minX; }
			if(knobX > minX + trackWidth) { knobX = minX + trackWidth; }
			bounds.setLocation(knobX, bounds.y);
		} else {
			moved = false;
		}
	}
	
	public void moveKnob(int x) {
		prevKnobX = knobX;
		// The argument is an offset; minX 10 and x 30 place the knob at 40.
		knobX = x + minX;
		if(knobX < minX) { knobX = minX; }
		if(knobX > minX + trackWidth) { knobX = minX + trackWidth; }
		bounds.setLocation(knobX, bounds.y);
	}
	
	public void moveIndicator(int x) {
		prevIndicatorX = indicatorX;
		indicatorX = minX + x;
		// Only the upper end is clamped, so a negative offset draws the indicator left of the
		// track.
		if(indicatorX > minX + trackWidth) { indicatorX = minX + trackWidth; }
	}
	
	private void drawTrack(Graphics gfx) {
		gfx.setColor(player.settings.backgroundColor);
		gfx.drawLine(minX, centerY, minX + trackWidth, centerY);
		
		ThemeColor dark = new ThemeColor(player.settings.backgroundColor);
		gfx.setColor(dark.isBlack()  ? dark.brighter() : dark.darker());
		gfx.drawLine(minX, centerY -1, minX + trackWidth, centerY - 1);
		
		ThemeColor lt = new ThemeColor(player.settings.backgroundColor);
		gfx.setColor(lt.isBright()  ? lt.brighter() : lt.brighter().brighter());
		gfx.drawLine(minX, centerY +1, minX + trackWidth, centerY + 1);
		
		gfx.setColor(player.settings.borderColor);
		gfx.drawLine(minX, centerY, indicatorX, centerY);
		
		gfx.setColor(player.settings.backgroundColor);
		// The knob rectangle scales with player.height / player.scale; when they are equal it is 7
		// wide and 15 tall, starting 3 left of knobX and 7 above centerY.
		gfx.fill3DRect(Math.round(knobX      - ( 3.0f / player.scale * player.height)), 
		         Math.round(centerY - ( 7.0f / player.scale * player.height)),
		         Math.round(         ( 7.0f / player.scale * player.height)), 
		         Math.round(         (15.0f / player.scale * player.height)), true);
	}
	
	private void drawKnob(Graphics gfx) {
		Color knobBGColor;
		
		
		knobBGColor = ((ThemeColor) player.settings.backgroundColor).isWhite() ? player.settings.backgroundColor.brighter() : Color.white;
		gfx.setColor(knobBGColor);
		gfx.fillRect(minX, centerY - 2, trackWidth, 6);
		gfx.setColor(player.settings.backgroundColor.darker());
		gfx.drawLine(minX, centerY - 3, minX + trackWidth - 1, centerY - 3);
		gfx.drawLine(minX, centerY + 2, minX, centerY - 3);
		
		// The progress fill is drawn only once a playback object exists.
		if (player.playback != null){
			gfx.setColor(player.settings.borderColor);
			gfx.fillRect(minX + 1, centerY - 2, indicatorX - minX, 5);
		}
	
		
		gfx.setColor(player.settings.backgroundColor.brighter());
		gfx.drawLine(knobX - 6, centerY + 7, knobX - 6, centerY - 7);
		gfx.drawLine(knobX - 6, centerY - 7, knobX + 6, centerY - 7); 
 
	
		gfx.setColor(knobBGColor);
		gfx.drawLine(knobX - 4, centerY - 3, knobX + 4, centerY - 3);

		gfx.drawLine(knobX - 4, centerY + 3, knobX + 4, centerY + 3);
		
		Color darker = player.settings.backgroundColor.darker();
		if (!((ThemeColor) player.settings.backgroundColor).isBlack())
			darker = darker.darker();
		gfx.setColor(darker);
		gfx.drawLine(knobX + 6, centerY - 7, knobX + 6, centerY + 7);
		gfx.drawLine(knobX - 6, centerY + 7, knobX + 6, centerY + 7);
		
		gfx.drawLine(knobX, centerY + 3, knobX, centerY + 3);
		gfx.drawLine(knobX, centerY - 3, knobX, centerY - 3);
		
		gfx.setColor(player.settings.backgroundColor.darker());
		gfx.drawLine(knobX + 5, centerY - 7, knobX + 5, centerY + 6);
		gfx.drawLine(knobX - 5, centerY + 6, knobX + 5, centerY + 6);
		gfx.drawLine(knobX - 4, centerY + 3, knobX - 4, centerY - 4);
		gfx.drawLine(knobX - 4, centerY - 4, knobX + 4, centerY - 4);
		
		gfx.setColor(player.settings.backgroundColor);
		gfx.drawLine(knobX - 5, centerY + 5, knobX - 5, centerY - 6);
		gfx.drawLine(knobX + 4, centerY + 5, knobX + 4, centerY - 6); 
		}

	private void drawByStyle(Graphics gfx) {
		// modeOne and modeTwo pick different drawings; any other mode draws no slider, only the
		// debug cursor when enabled.
		if(player.settings.displayMode == AppletParams.modeOne)
			drawKnob(gfx);
		
		if(player.settings.displayMode == AppletParams.modeTwo)
			drawTrack(gfx);

		if (player.debug && showCursor) {
			gfx.setColor(Color.black);
			gfx.drawLine(minX + cursorOffset, centerY - 10, 
					minX + cursorOffset, centerY + 10 + 2);
		}
	}

	public void paint(Graphics gfx) {
		drawByStyle(gfx);
	}

	public int getPos() {
		return knobX;
	}
	
	public void restorePos(int oldX) {
		// Resets the drag state so the next drag measures from oldX rather than the abandoned
		// position.
		knobX = anchorX = oldX;
		dragDelta = 0;
		prevKnobX = knobX;
	}
}
