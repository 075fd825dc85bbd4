package cz.obrirel.emailclient.widget.imageview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Kontroler, zpracovavajici zakladni operace touch controlleru.
 * Konkretni vyhodnoceni udalosti provadi potomek v checkTouchEvent().
 */
public abstract class ViewTouchController {
	// stavy
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int PINCH = 2;
	static final int DOUBLE_TOUCH = 3;
	static final int DOUBLE_CLICK = 4;
	static final int CLICK = 5;
	static final int LONG_CLICK = 6;
	static final int DRAG_TO_PINCH = 7;



	/** interval oneklikoveho kliknuti */
	public static final int CLICK_TIME = 250;
	private int mClickTimeout = CLICK_TIME;
	/** minimalni velikost pinchu, aby doslo k zooiming */
	protected static float MIN_SIZE_TO_SCALE = 0;
	/** minimalni velikost pinchu, aby doslo k rotaci */
	protected static float MIN_SIZE_TO_ROTATE = 5;

	/** minimalni interval, aby bylo kliknuti povazoano za dlouhe */
	public static final int LONG_CLICK_TIME = 1000;
	/**
	 * timer pro zjisteni, se jedna o dlouhe kliknuti nebo posunuti
	 */
	protected LongClickTimer longClickTimer;

	/** konstanta, urcujici scaleFactor desky, kdy je 1=1px 1mm 1dp */
	protected float scaleFactor = 1;
	/**
	 * konstanta, urcujici minimalni pohyb pixelu mezi dvemi udalostmi, aby
	 * bylo vyhodnoceno, jako pohyb a ne click
	 */
	protected int mTouchSlop;

	/** z jakeho souradneho systemu vychazi vypocty */
	public enum CoordMode {
		/** relativni pozice od zacatku celove vrstvy */
		Relative,
		/** absolutni na obrazovce */
		Absolute
	}

	/** listener pro zachytavani udalosti kliknuti */
	protected OnClickListener onClickListener;
	public interface OnClickListener {
		/**
		 * udalost kliknuti
		 * @param xPos
		 * @param yPos
		 */
		public boolean onClick(float xPos, float yPos);
		/**
		 * udalost dvoj kliknuti
		 * @param xPos
		 * @param yPos
		 */
		public boolean onDoubleClick(float xPos, float yPos);
		/**
		 * udalost dlouheho kliknuti
		 * @param xPos
		 * @param yPos
		 */
		public void onLongClick(float xPos, float yPos);
		/**
		 * detekuje 2D tap
		 * @param xPos
		 * @param yPos
		 */
		public void onDoubleTouch(float xPos, float yPos);
	}

	/** listener pro zachytavani udalosti pohybu */
	protected OnMoveListener onMoveListener;
	public interface OnMoveListener {
		/**
		 * udalost pohybu
		 * @param x posunuti x
		 * @param y posunuti y
		 */
		public boolean onMove(float x, float y);
		/**
		 * udalost zacatku pohybu
		 * @param x pocatecni souradnice x
		 * @param y pocatecni souradnice y
		 */
		public void onMoveStart(float x, float y);
		/**
		 * udalost ukonceni pohybu
		 * @param x
		 * @param y
		 */
		public void onMoveEnd(float x, float y);
		/**
		 * udalost pinch startu
		 */
		public boolean onPinchStart();
		/**
		 * udalost pinch zoom
		 * @param pinch
		 * @param x stredova souradnice x
		 * @param y stredova souradnice y
		 */
		public boolean onPinchScale(float pinch, float x, float y);
		/**
		 * udalost rotace
		 * @param angle
		 * @param x stredova souradnice x
		 * @param y stredova souradnice y
		 */
		public boolean onPinchRotate(float angle, float x, float y);
		/**
		 * udalost ukonceni pinch operace
		 * jako udaje je vracena kompletne rychlost
		 * 
		 * @param horizontalSpeed
		 * @param verticalSpeed
		 */
		public void onPinchEnd(float horizontalSpeed, float verticalSpeed, float dragToPinchHorizontalSpeed, float dragToPinchVerticalSpeed);
		/**
		 * udalost zacatku dotyku
		 */
		public boolean onTouchStart();
		/**
		 * udalost ukonceni dotyku
		 */
		public boolean onTouchEnd();
	}	

	/** udalosti oblasti, ve ktere doslo ke kliknuti */
	protected int clickType;
	/** timer pro vyhodnoceni doublCliku */
	protected ClickTimer clickTimer;
	/** cas, kdy doslo ke kliknuti */
	protected long lastClickTime = 0;

	/** posuny v ciselne rade */
	protected float eventX, eventY;
	protected float moveSizeX, moveSizeY;
	protected float mActionStartX, mActionStartY;
	protected float lastEventX, lastEventY;
	protected float lastMoveVectorX, lastMoveVectorY;

	/** casy udalosti */
	protected long lastEventTime;
	/** indikuje stav aktivity (stalo se neco)*/
	protected int touchMode; 
	/** akumulace uhlu pinchu */
	protected double completeAngle = 0;
	/** angle z minule presun. souradnice X, Y, vzdalenosti, uhlu*/
	protected float scaleSize, completeScale;
	protected double lastAngle = 0, lastPa, lastPb;
	/** rozdil prveho mereni*/
	protected double pointersDiffX, pointersDiffY;
	protected double pointersDist;
	/** aktualni souradnice obou bodu */
	protected double p1x, p1y, p2x, p2y;
	/** stredova souradnice mezi dvema body */
	protected double multitouchCenterX, multitouchCenterY;
	/** cas inicializace multitouch akce */
	protected long multiTouchStart;

	public enum PinchMode {
		None, Scale, Rotate;
	}
	protected PinchMode pinchMode = PinchMode.None;

	/** informace v jakych souradnicich je vycislen klik/move */
	protected CoordMode coordMode;

	/** rychlost animace */
	protected VelocityTracker mVelocityTracker;
	/** sledovani rozliseni plochy */
	protected int mViewportWidth = 0, mViewportHeight = 0;

	public static ViewTouchController createControlInterface(Context c) {
		return createControlInterface(c, 0, 0);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	public ViewTouchController() {
		longClickTimer = new LongClickTimer();
		coordMode = CoordMode.Relative;
		mVelocityTracker = VelocityTracker.obtain();
	};
	
	public void onActionCancel(MotionEvent ev) {
		// The pending click and long click are stopped. touchMode is left as it is.
		if(clickTimer!=null){
			clickTimer.cancel();
			clickTimer = null;
		}
		if(longClickTimer!=null){
			longClickTimer.cancel();
		}
	}
	
	/**
	 * defaultni funkce pro prijmuti jine udalosti, nez je
	 * DOWN MOVE UP POINTER_DOWN POINTER_UP
	 *
	 * @param ev
	 */
	public void onActionDefault(MotionEvent ev) {
		touchMode = NONE;
	}

	/**
	 * Udalost ACTION_DOWN, na jejim zacatku osahaji hodnoty
	 * @param ev MotionEvent vstupni udalosti
	 * @return true, pokud byla akce validovana
	 */
	public boolean onActionDown(MotionEvent ev) {
		mVelocityTracker.clear();
		// lastClickTime is 0 after a delivered click or double click, so the difference is large
		// and this tap starts as CLICK. A second down within 250 ms of a recorded single tap
		// becomes DOUBLE_CLICK. This uses CLICK_TIME, not mClickTimeout.
		if (lastEventTime - lastClickTime < CLICK_TIME)
			touchMode = DOUBLE_CLICK;
		else
			touchMode = CLICK;
		if(coordMode == CoordMode.Absolute){
			lastEventX = mActionStartX = ev.getRawX();
			lastEventY = mActionStartY = ev.getRawY();
		} else {
			// event X Y je od zacatku vykreslovaci plochy, ne desky. Tudy je umozneno
			// provadet akce i mimo desku, napr pri pouziti rolovacevo rammecku
			lastEventX = mActionStartX = ev.getX();
			lastEventY = mActionStartY = ev.getY();
		}
		moveSizeX = 0;
		moveSizeY = 0;
		// Cancelling before starting restarts the 1000 ms long-click countdown from this down.
		longClickTimer.cancel();
		longClickTimer.start();

		// A pending single-click timer is dropped so its click is not delivered once a new touch
		// has begun.
		if(clickTimer!=null){
			clickTimer.cancel();
			clickTimer = null;
		}
		if (onMoveListener != null)
			return onMoveListener.onTouchStart();
		return false;
	}

	/**
	 * vyhodnocuje pohyb, propocetne vse potrebne a vypocte velikost pohybu
	 * @param ev MotionEvent vstupni udalosti
	 */
	public void onActionMoveEnd(MotionEvent ev) {
		// This runs after the mode-specific handler, so the handler saw lastMoveVector measured
		// from the previous event, not from this one.
		lastEventX = eventX;
		lastEventY = eventY;

		moveSizeX += lastMoveVectorX;
		moveSizeY += lastMoveVectorY;

		// moveSizeX/Y hold total displacement since the down. For example, steps (3,0) and (0,4)
		// give size 5, which stays a click while mTouchSlop is 8.
		double size = Math.sqrt(moveSizeX * moveSizeX + moveSizeY * moveSizeY);
		if (size >= mTouchSlop) {
			// Only CLICK and DOUBLE_CLICK are converted. After LONG_CLICK, moving does not start a
			// drag.
			if (touchMode == CLICK || touchMode == DOUBLE_CLICK) {
				longClickTimer.cancel();
				// pohyb delsi, nez je urcependo, jiz nemuze byt click
				if (touchMode == CLICK)
					touchMode = DRAG;
				else {
					// The first finger is pinned at the origin, so the pinch distance is just y.
					// Moving from y=200 to y=220 later yields a scale step of 1.1.
					touchMode = DRAG_TO_PINCH;
					// pinch je simulovan pohybem jednoho prstu
					onPinchStart(0, 0, 0, ev.getY(0));
				}

				if(onMoveListener!=null)
					onMoveListener.onMoveStart(moveSizeX, moveSizeY);
			}
		}
	}

	/**
	 * provadi zaznamenani aktualnich souradnic
	 * @param ev MotionEvent vstupni udalosti
	 */
	public void onActionMoveStart(MotionEvent ev) {
		// zapide to velocity tracker a hodnoty posunu
		mVelocityTracker.addMovement(ev);
		if(coordMode == CoordMode.Absolute){
			eventX = ev.getRawX();
			eventY = ev.getRawY();
		} else {
			eventX = ev.getX();
			eventY = ev.getY();
		}
		// This is the step since the last committed position. onActionMoveEnd commits it only
		// after dispatch.
		lastMoveVectorX = eventX - lastEventX;
		lastMoveVectorY = eventY - lastEventY;
	}

	/**
	 * provadi zaznamenani ukonceni vubec vsech dotyku
	 * @param ev MotionEvent vstupni udalosti
	 */
	public boolean onActionUp(MotionEvent ev) {
		longClickTimer.cancel();
		// LONG_CLICK, PINCH and NONE end with no click, drag or pinch callback.
		switch (touchMode) {
		case DRAG_TO_PINCH:
			onPinchEnd();
			break;
		case DRAG:
			onDragEnd();
			break;
		case CLICK:
		case DOUBLE_CLICK:
			onClickEnd();
			break;
		}
		if (onMoveListener != null)
			onMoveListener.onTouchEnd();
		return true;
	}

	/**
	 * udalost tazeni, preposle posledni vektor posunu
	 * @param ev MotionEvent vstupni udalosti
	 */
	public boolean onMove(MotionEvent ev) {
		if (onMoveListener != null)
			return onMoveListener.onMove(lastMoveVectorX, lastMoveVectorY);
		return false;
	}

	/**
	 * pinch simulovany tazenim jednoho prstu
	 * @param ev MotionEvent vstupni udalosti
	 */
	public boolean onDragToPinch(MotionEvent ev) {
		return onPinch(0, 0, 0, ev.getY(0));
	}
	
	// NASTAVENI //

	/**
	 * nastavi scalefactor, potrebne k upresneni je, aby byla jednozvazna zamena
	 * mezi px a dp. DP je zalozeno na scaleFactoru
	 * @param scaleFactor
	 */
	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	/**
	 * Nastavi prah pro zahajeni pinch akce ve scale akci. V px!
	 *
	 * @param px
	 */
	public void setTouchScaleSlop(int px) {
		// The threshold is static, so this setter changes it for every controller instance.
		MIN_SIZE_TO_SCALE = px;
	}

	/**
	 * Nastavi prah pro zahajeni pinch akce v akci rotace.
	 * V px!
	 *
	 * @param px
	 */
	public void setTouchRotateSlop(int px) {
		MIN_SIZE_TO_ROTATE = px;
	}

	/**
	 * provede nastaveni casoveho intervalu pro vyhodnoceni jednoho kliknuti
	 * params @clickTimeout v milisekundach
	 */
	public void setClickTimeout(int clickTimeout) {
		mClickTimeout = clickTimeout;
	}

	/** nastavi, z ceho jsou odvozovany hodnoty */
	public void setCoordMode(CoordMode mode){
		this.coordMode = mode;
	}

	/** nastavi click listener */
	public void setOnClickListener(OnClickListener l) {
		this.onClickListener = l;
	}

	/** nastavi move listener */
	public void setOnMoveListener(OnMoveListener l) {
		this.onMoveListener = l;
	}

	/**
	 * Nastavi touchSlop pro prah mikropinchu, jednotky v px
	 * @param touchSlop
	 */
	public void setTouchSlop(int touchSlop) {
		mTouchSlop = touchSlop;
	}

	/** nastavime velikost vstupniho okna */
	public void setViewport(int width, int height){
		mViewportWidth = width;
		mViewportHeight = height;
	}

	/** vytvori View touch controller */
	public static ViewTouchController createControlInterface(Context c, int width, int height) {
		ViewTouchController controlInterface;

		// nacitame parametry DisplayMetricsu
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();

		// Every controller created here is the API7 implementation.
		controlInterface = new ViewTouchControllerAPI7();

		// Display density becomes scaleFactor, which scales MIN_SIZE_TO_SCALE.
		controlInterface.setScaleFactor(metrics.density);
		controlInterface.setViewport(width, height);
		ViewConfiguration vc = ViewConfiguration.get(c);
    	controlInterface.setTouchSlop(vc.getScaledTouchSlop());

		return controlInterface;
	}

	// EVENT //

	/**
	 * zjistuje na zaklade vsech udalosti, jestli doslo k nejake akci
	 * @param ev MotionEvent vstupni udalosti
	 * @return true, pokud byla akce validovana
	 */
	public abstract boolean checkTouchEvent(MotionEvent ev);

	/**
	 * Provadi prijmuti udalosti dotyku a udalost preposila pres
	 * checkTouchEvent() vsem potomkum
	 *
	 * @param MotionEvent udalost
	 * @return boolean zda byla navzdory vsemu udalost vyhodnocena
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		// The event time is stored before dispatch because the down, up and click logic compare it
		// with lastClickTime and multiTouchStart.
		lastEventTime = ev.getEventTime();
		boolean valid = checkTouchEvent(ev);
		// tento radek je tu pro to, aby se zabranilo spusteni zbytku udalosti v
		// ramci tohopto eventu
		ev.setAction(MotionEvent.ACTION_CANCEL);
		return valid;
	}

	// SPECIFIKA //

	public class LongClickTimer extends CountDownTimer {
		public LongClickTimer() {
			super(LONG_CLICK_TIME, ViewConfiguration.getLongPressTimeout());
		}
		public void onFinish() {
			// Setting LONG_CLICK before the callback keeps later moves from becoming a drag and
			// keeps the up from producing a click.
			touchMode = LONG_CLICK;
			onLongClick();
		}
		public void onTick(long millisUntilFinished) {}
	};

	/** timer pro hlidani delky kliknuti a nasledne vyhodnoceni */
	public class ClickTimer extends CountDownTimer {
		public ClickTimer() {
			// mClickTimeout is read when each timer is built, so setClickTimeout affects only
			// later taps.
			super(mClickTimeout, ViewConfiguration.getTapTimeout());
		}
		public void onFinish() {
			touchMode = CLICK;
			onClick();
		}
		public void onTick(long millisUntilFinished) {}
	}

    private void onClick() {
    	if (onClickListener != null) {
    		// A handled click resets lastClickTime, so the next tap cannot pair with this one into
    		// a double click.
    		if(onClickListener.onClick(lastEventX, lastEventY))
    			lastClickTime = 0;// uspesny klik
    	}
    }

    /** udalost clicknuti spusti casovac, ktery rozpozna, jestli se jedna o dblclick, nebo click*/
    private void onClickEnd() {
    	// lastClickTime is set only by a single tap below. The double-click reset to 0 keeps a
    	// third quick tap from counting as another double click.
    	if(touchMode == DOUBLE_CLICK || lastEventTime - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
    		// kliknuti je kratsi, nez casovy interval.
    		lastClickTime = 0;
    		onDoubleClick();
    	} else {// jedno kliknuti
        	lastClickTime = lastEventTime;
        	// The click is deferred for mClickTimeout ms. A down within that time cancels it, so
        	// only the double click is reported.
        	clickTimer = new ClickTimer();
        	clickTimer.start();
    	}
    }

    private void onDoubleClick() {
    	if (onClickListener != null) {
    		onClickListener.onDoubleClick(lastEventX, lastEventY);
		}
    }

	private void onDragEnd() {
        // Units of 1 give velocities in pixels per millisecond.
        mVelocityTracker.computeCurrentVelocity(1);
        float horizontalSpeed = mVelocityTracker.getXVelocity();
        float verticalSpeed = mVelocityTracker.getYVelocity();
		if (onMoveListener != null)
			onMoveListener.onMoveEnd(horizontalSpeed, verticalSpeed);
	}

	private void onLongClick() {
		if (onClickListener != null)
			onClickListener.onLongClick(lastEventX, lastEventY);
	}

	private void onPinchRotate(float angle, float x, float y) {
		if (onMoveListener != null)
			onMoveListener.onPinchRotate(angle, x, y);
	}

	private boolean onPinchScale(float scaleFactor, float x, float y) {
		if (onMoveListener != null)
			return onMoveListener.onPinchScale(scaleFactor, x, y);
		return false;
	}

	/** provadi vypocet pinch pohybu (zoom, rotace)
	 * @return true, pokud se jedna o platny pinc
	 */
	public boolean onPinch(double p1x, double p1y, double p2x, double p2y) {

		// Vypocita pozici
		double pointersDiffX =  p2x - p1x;
		double pointersDiffY =  p2y - p1y;
		double pointersDist  =  Math.sqrt(pointersDiffX * pointersDiffX + pointersDiffY * pointersDiffY);
		// acos gives 0 to 180 degrees measured from the y axis. Offset (0,100) gives 0 and (100,0)
		// gives 90. Coincident points give 0/0, so the degree is NaN.
		double degree = Math.toDegrees(Math.acos(pointersDiffY/pointersDist));
		double degChange = Math.abs(lastAngle - degree);

		double centerX;
		double centerY;
		// While pinching, the pivot is the previous midpoint. If one finger stayed within 2 px,
		// the pivot is that finger instead. A drag-pinch pivots on the viewport centre, using
		// integer halves.
		if(touchMode == PINCH) {
			centerX = multitouchCenterX;
			centerY = multitouchCenterY;
			if(Math.abs(this.p1x - p1x)<2 && Math.abs(this.p1y - p1y)<2){
				centerX = (float) p1x;
				centerY = (float) p1y;
			} else
			if(Math.abs(this.p2x - p2x)<2 && Math.abs(this.p2y - p2y)<2){
				centerX = (float) p2x;
				centerY = (float) p2y;
			}

		} else {
			centerX = mViewportWidth / 2;
			centerY = mViewportHeight / 2;
		}

		// kdyz uhel posunu jde jednim smerem, mel by se odecist.
		if((double)lastPa>(double)0 && pointersDiffX>0) {
			if(lastAngle<degree)
				degChange*= -1;
		}
		else if(lastPa<0 && pointersDiffX<0) {
			if(lastAngle>degree)
				degChange*= -1;
		}

		boolean sthHappen = false;


		// vyhodnotim nejdulezitejsi akci zalezitost, tj. kde je vysledek nejvyraznejsi
		if(completeScale > MIN_SIZE_TO_SCALE * scaleFactor && pinchMode == PinchMode.None)
			pinchMode = PinchMode.Scale;
		// completeAngle is in degrees, so this threshold is compared as degrees.
		if(Math.abs(completeAngle) > MIN_SIZE_TO_ROTATE && pinchMode != PinchMode.Scale)
			pinchMode = PinchMode.Rotate;

		// pomer = aktualnihoObrazu / OrigObraz
		// scaleSize is the ratio of this event's distance to the previous one.
		scaleSize = (float) (pointersDist/this.pointersDist);
		if (pinchMode == PinchMode.Scale)
			if (onPinchScale(scaleSize, (float) centerX, (float) centerY)) {
				sthHappen = true;
			}

		// otaci
		if (pinchMode == PinchMode.Rotate) {
			// In Rotate mode scale is still forwarded, but only the Scale branch can make the
			// result true.
			onPinchRotate((float)degChange, (float) centerX, (float) centerY);
			onPinchScale(scaleSize, (float) centerX, (float) centerY);
		}

		// nastavi minuly stav vsem veciciam
		this.p1x = p1x;
		this.p1y = p1y;
		this.p2x = p2x;
		this.p2y = p2y;

		lastPa = pointersDiffX;
		lastPb = pointersDiffY;
		// stredova souradnice mezi bodama
		multitouchCenterX= (p2x - p1x) / 2 + p1x;
		multitouchCenterY= (p2y - p1y) / 2 + p1y;
		// uhly
		this.pointersDist = pointersDist;
		// celkova velikost zoomu
		completeScale += scaleSize;
		lastAngle = degree;
		completeAngle += degChange;

		return sthHappen;
	}

	/** ukonceni pinch operace, preda rychlosti obou prstu */
	public void onPinchEnd() {
		if (onMoveListener != null)
			onMoveListener.onPinchEnd(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity(),
					mVelocityTracker.getXVelocity(1), mVelocityTracker.getYVelocity(1));
	}

	public boolean onPinchStart(double p1x, double p1y, double p2x, double p2y) {
		// Starting a pinch ends any long-click countdown and resets every per-pinch accumulator.
		longClickTimer.cancel();
		// nastavi se defaultni velikost
		scaleSize = 1f;
		lastMoveVectorX = 0;
		lastMoveVectorY = 0;
		lastAngle = 0;
		completeAngle = 0;
		completeScale = 0;
		pinchMode = PinchMode.None;

		// Nastavi pozice mistu
		this.p1x = p1x;
		this.p1y = p1y;
		this.p2x = p2x;
	    this.p2y = p2y;

		// odecte body v radku ci slouprci
		lastPa = p2x - p1x;
		lastPb = p2y - p1y;

		pointersDiffX =  p2x - p1x;
		pointersDiffY =  p2y - p1y;
		pointersDist  =  Math.sqrt(pointersDiffX * pointersDiffX + pointersDiffY * pointersDiffY);

		// stredova souradnice mezi body
		multitouchCenterX= (this.p2x - this.p1x) / 2 + this.p1x;
		multitouchCenterY= (this.p2y - this.p1y) / 2 + this.p1y;

		// This is compared with the pointer-up time to detect a brief two-finger tap.
		multiTouchStart = lastEventTime;

		// Vypocita pozici a vysledne udelame i pomer
		double distance = Math.sqrt(lastPa * lastPa + lastPb * lastPb);
		lastAngle = (float) Math.toDegrees(Math.acos(lastPb / (double) distance));

		if (onMoveListener != null)
			return onMoveListener.onPinchStart();
		return false;
	}
}
