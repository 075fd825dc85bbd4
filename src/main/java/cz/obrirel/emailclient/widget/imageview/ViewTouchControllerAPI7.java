/*
 * Routes each masked MotionEvent action to the base controller's handlers, with touchMode choosing
 * the path. ACTION_DOWN starts click and long-click tracking, a second pointer switches to PINCH,
 * and lifting that pointer either reports a two-finger tap or ends the pinch. On ACTION_MOVE the
 * order matters: onActionMoveStart computes the movement vector that the drag and pinch handlers
 * read, and onActionMoveEnd runs after them.
 */
package cz.obrirel.emailclient.widget.imageview;

import android.view.MotionEvent;

final public class ViewTouchControllerAPI7 extends ViewTouchController {

	private boolean onActionPointerDown(MotionEvent ev) {
		touchMode = PINCH;
		// Pointer coordinates are cast to int here, while onActionPinch passes float coordinates
		// to onPinch.
		return onPinchStart((int) ev.getX(0), (int) ev.getY(0), (int) ev.getX(1), (int) ev.getY(1));
	}

	private boolean onActionPointerUp(MotionEvent ev) {
		// A lift within 150 ms of pinch start, before any scale or rotate threshold set pinchMode,
		// is treated as a two-finger tap.
		if(lastEventTime - multiTouchStart < 150 && touchMode == PINCH && pinchMode == PinchMode.None)
			onDoubleTouch();
		else
			onPinchEnd();
		touchMode = NONE;
		
		return true;
	}

	private void onDoubleTouch() {
		if (onClickListener != null) {
			onClickListener.onDoubleTouch((float)multitouchCenterX, (float)multitouchCenterY); 
		}
	}

	@Override
	public boolean checkTouchEvent(MotionEvent ev) {
		boolean valid = true;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				valid = onActionDown(ev);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// dotknuta druha misto plochy. Zaciname multitouch akci
				valid = onActionPointerDown(ev);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// zvednuto misto plochy. Tato akce osti konci se zvednutym prstem
				onActionPointerUp(ev);
				// This action always returns false, whatever onActionPointerUp reports.
				valid = false;
				break;
			case MotionEvent.ACTION_MOVE:
				onActionMoveStart(ev);
				/** pokud doslo k draggu, pohne s objektem */
				switch(touchMode) {
				case DRAG:
					valid = onMove(ev);
					break;
				case PINCH:
					valid = onActionPinch(ev);
					break;
				case DRAG_TO_PINCH:
					valid = onDragToPinch(ev);
					break;
				}
				// onActionMoveEnd accumulates the movement and may switch CLICK to DRAG or
				// DOUBLE_CLICK to DRAG_TO_PINCH, so the new mode only takes effect on the next
				// move.
				onActionMoveEnd(ev);
				break;
			case MotionEvent.ACTION_UP:
				valid = onActionUp(ev);
				break;
			case MotionEvent.ACTION_CANCEL:
				onActionCancel(ev);
				break;
			default:
				onActionDefault(ev);
				valid = false;
				break;
		}
		return valid;
	}

	@Override
	public boolean onActionDown(MotionEvent ev) {
		boolean valid = super.onActionDown(ev);
		this.pointersDiffX = 0;
		this.pointersDiffY = 0;
		this.p1x = 0;
		this.p1y = 0;
		this.p2x = 0;
		this.p2y = 0;
		return valid;
	}

	/**
	 * Waypoing pro vyhodnocovani pinch pohybu
	 * @param ev MotionEvent vstupni udalosti
	 * @return true, pokud byla akce validovana
	 */
	public boolean onActionPinch(MotionEvent ev) {
		return onPinch(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
	}
}
