package cz.obrirel.sbrowser.circleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.R;

@SuppressWarnings("unused")
public class CircleView extends FrameLayout implements View.OnTouchListener {

  private GestureDetector gestureDetector;
  private CircleBaseAdapter adapter = null;

  /**
   * The direction is multiplied into the spacing between items in rotate, so -1 lays items out the
   * opposite way round from 1.
   */
  public static final int DIRECTION_CLOCKWISE = -1;
  public static final int DIRECTION_COUNTERCLOCKWISE = 1;
  private int direction = DIRECTION_CLOCKWISE;

  //store the starting angle, so we know and remember where we started
  private double startAngle = 0;

  //store the current angle
  private double currentAngle = 0;

  //angle for calculating the drag start and end
  private double startDragAngle = 0;

  //whether the fling animation may keep running
  private boolean flingEnabled = true;
  /**
   * Sign of the last drag step above 2 degrees. onFling multiplies its speed by it, so a fling
   * keeps turning the way the finger last moved.
   */
  private double lastRotationDirection = 1;

  //size of the modified layout
  private int layoutWidth = 0;
  private int layoutHeight = 0;

  //size of the radius
  private int canvasWidth = 0;
  private int canvasHeight = 0;

  //center coordinates for radius and rotation
  private int cx = 0;
  /**
   * cx and cy are never assigned after this, so items turn around margin point (0,0). With CENTER
   * gravity that point is the middle of the view.
   */
  private int cy = 0;

  /**
   * Starts empty so getCount and rotate work before any adapter is set.
   */
  private View[] items = {};

  // to see if the item was clicked and we should notify the listeners
  private boolean isItemClick = false;

  private View touchedItem = null;
  // click listener for the items
  private OnItemClickListener itemClickListener = null;

  private RotationListener rotationListener = null;

  // remembers which item was touched when the gesture started
  private View.OnTouchListener itemTouchListener = (view, event) -> {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      touchedItem = view;
    }
    // Returning false leaves the gesture to CircleView's onTouch. Only the touched view is
    // remembered, for publishItemClick.
    return false;
  };

  private int downX;
  private int downY;
  private int dragThreshold;

  public CircleView(Context context, AttributeSet attrs) {
    super(context, attrs);

    //parse from layout
    TypedArray ta = context
        .obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width, android.R.attr.layout_height});
    layoutWidth = Math.max(0, ta.getLayoutDimension(0, 0));
    // A missing attribute or a match_parent/wrap_content size gives 0, which makes the canvas size 0 too.
    layoutHeight = Math.max(0, ta.getLayoutDimension(1, 0));
    ta.recycle();

    //set the canvas size to 3/4 of each side of the layout
    canvasWidth = Math.round(layoutWidth * 0.75f);
    // Example: a 400 px wide layout gives a canvas of 300. The first item starts 150 px from the
    // centre, so canvasWidth sets the circle's radius.
    canvasHeight = Math.round(layoutHeight * 0.75f);

    initialize(context);
  }

  private void initialize(Context context) {
    //create our custom angle detector
    gestureDetector = new GestureDetector(context, new FlingGestureListener());
    // A move of more than this many pixels on either axis turns a tap into a drag.
    dragThreshold = context.getResources().getDimensionPixelSize(R.dimen.drag_threshold);
    //set up touch callback
    this.setOnTouchListener(this);
  }

  public int getLayoutWidth() {
    return layoutWidth;
  }

  public int getLayoutHeight() {
    return layoutHeight;
  }

  public int getCanvasWidth() {
    return canvasWidth;
  }

  public int getCanvasHeight() {
    return canvasHeight;
  }

  // currentAngle must be in degrees
  public void setAdapter(CircleBaseAdapter adapter, double currentAngle, int direction) {
    // Unregister from the old adapter first, so its changes stop rebuilding this view.
    if (this.adapter != null) {
      this.adapter.unregisterCircleView(this);
    }
    if (adapter != null) {
      adapter.registerCircleView(this);
    }
    this.adapter = adapter;
    // Stored as startAngle because notifyDataSetChanged re-applies it through setAngle.
    this.startAngle = currentAngle;
    this.direction = direction;
    this.notifyDataSetChanged();
  }

  public CircleBaseAdapter getAdapter() {
    return adapter;
  }


  public int getCount() {
    return items.length;
  }

  public Object getItemAtPosition(int position) {
    return adapter.getItem(position);
  }

  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setRotationListener(RotationListener rotationListener) {
    this.rotationListener = rotationListener;
  }

  /**
   * Re-enabled first, because stopFling or ACTION_DOWN leaves it false and the runnable would stop
   * at once.
   */
  public void fling(float velocity) {
    this.flingEnabled = true;
    this.post(new FlingRunnable(velocity));
  }

  public void stopFling() {
    flingEnabled = false;
  }

  /**
   * Rotates the view to given absolute angle.
   */
  // angle must be in degrees
  public void setAngle(double angle, int direction) {
    startAngle = angle;
    this.direction = direction;
    // Resetting to 0 makes rotate(angle) land on the absolute angle instead of adding to the
    // present rotation.
    currentAngle = 0;
    rotate(angle);
  }

  /**
   * Rebuilds the child views from the adapter and lays them out again.
   */
  void notifyDataSetChanged() {
    // Done before the null check, so clearing the adapter leaves no children.
    this.removeAllViews(); //remove all views (for update)

    if (adapter == null) {
      return;
    }

    int count = adapter.getCount();
    items = new View[count];

    //go through all the elements and add them as children
    for (int a = 0; a < count; a++) {
      //get the view
      View item = adapter.getView(a);
      //create and setup layout params
      FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
      params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
      params.gravity = Gravity.CENTER;
      //add to the layout
      this.addView(item, params);
      // Every item shares one listener so the touched one can be found by identity on ACTION_UP.
      item.setOnTouchListener(itemTouchListener);

      items[a] = item;
    }

    //relayout the elements
    setAngle(startAngle, direction);
  }

  //this worker method will rotate the elements around the center as needed
  // diff must be in degrees
  private void rotate(double diff) {
    double angle;
    double x;
    double y;
    double newX;
    double newY;
    int n = items.length;

    if (n == 0) {
      return;
    }

    // angle between items in radians
    angle = direction * Math.toRadians(360d / (double) n);

    //keep the position of first object - this will be a starting point for every object on the circle
    x = Math.round(canvasWidth / 2d);
    y = 0;
    // set new current angle (and normalize it to 0-360 range)
    currentAngle = normalizeAngle(currentAngle + diff);
    double a = Math.toRadians(currentAngle);

    //rotate every element around CENTER given by cx and cy
    boolean areAnglesSet = false;
    for (View item : this.items) {
      //each item is placed by rotating the previous item's position;
      //the first item is rotated by the current angle, the rest by the angle between items
      if (areAnglesSet) {
        // start angle for each item must be set only the first time
        a = angle;
      }

      double sin = Math.sin(a);
      double cos = Math.cos(a);

      //rotate the point x,y around the center cx and cy by the angle a
      newX = cos * (x - cx) - sin * (y - cy) + cx;
      newY = sin * (x - cx) + cos * (y - cy) + cy;

      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
      params.leftMargin = (int) Math.round(newX);
      // With CENTER gravity a larger bottomMargin moves the child up, so y grows upward here.
      // getAngle flips touch y to match.
      params.bottomMargin = (int) Math.round(newY);
      item.setLayoutParams(params);
      areAnglesSet = true;
      //next time we will take last X and last Y
      x = newX;
      y = newY;
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    double diff;
    double angle;
    float x;
    float y;
    int diffX, diffY;

    //get the X and Y of the event
    x = event.getX();
    y = event.getY();
    //check the action
    switch (event.getAction()) {
      //set up touch down
      case MotionEvent.ACTION_DOWN:
        //calculate the angle and set it
        startDragAngle = getAngle(x, y);
        //stop any fling animations
        this.flingEnabled = false;
        downX = Math.round(x);
        downY = Math.round(y);
        isItemClick = true;
        break;
      //set up touch move
      case MotionEvent.ACTION_MOVE:
        // Only reset on ACTION_DOWN, so once past the threshold the rest of the gesture stays a
        // drag.
        if (isItemClick) {
          diffX = Math.round(Math.abs(downX - x));
          diffY = Math.round(Math.abs(downY - y));
          if (diffX > dragThreshold || diffY > dragThreshold) {
            isItemClick = false;
          }
        }
        //recalculate the angle
        angle = getAngle(x, y);
        // Turns by the change since the last move so the wheel follows the finger. Crossing the
        // 0/360 seam would give e.g. 355 instead of -5, so the step is wrapped into -180..180.
        diff = normalizeAngle(startDragAngle - angle + 180) - 180;
        rotate(diff);
        //set the last angle to the current one
        startDragAngle = angle;
        //store the rotation direction
        if (Math.abs(diff) > 2) {
          lastRotationDirection = Math.signum(diff);
        }
        //callback (optional)
        if (rotationListener != null) {
          // Called before setLastMotionEvt, so it sees the previous event's action.
          rotationListener.canListenRotationDo();
        }
        break;
      //set up touch up
      case MotionEvent.ACTION_UP:
        if (isItemClick) {
          publishItemClick();
        }
        isItemClick = false;
        touchedItem = null;
        //reset drag start
        startDragAngle = 0;
        //enable fling, since the drag is done
        this.flingEnabled = true;
        break;
      default:
    }
    if (rotationListener != null) {
      rotationListener.setLastMotionEvt(event.getAction());
    }
    //let the gesture detector recognize flings; the event is always consumed
    gestureDetector.onTouchEvent(event);
    return true;
  }

  /**
   * Calculates the angle from center of the layout to the given point relative to the vertical axis.
   *
   * @param xTouch x coordinate of point to calculate the angle to.
   * @param yTouch y coordinate of point to calculate the angle to.
   * @return Angle in degrees from 0-360.
   */
  private double getAngle(double xTouch, double yTouch) {
    double x = xTouch - layoutWidth / 2d;
    // Example: in a 400x400 layout, (200,100) gives x=0, y=100, so 0 degrees. (300,200) gives
    // x=100, y=0, so 90. Angles grow clockwise from straight up.
    double y = layoutHeight - yTouch;

    // atan2 with swapped arguments measures the angle clockwise from the up direction
    x -= cx;
    y = y - layoutHeight / 2d - cy;
    double result = Math.toDegrees(Math.atan2(x, y));

    return normalizeAngle(result);
  }

  private void publishItemClick() {
    // A touch that did not start on an item, or has no listener, publishes nothing.
    if (itemClickListener != null && touchedItem != null) {
      for (int i = 0; i < items.length; i++) {
        if (items[i] == touchedItem) {
          itemClickListener.onItemClick(this, touchedItem, i);
          break;
        }
      }
    }
  }

  private double normalizeAngle(double angle) {
    while (angle < 0) {
      angle += 360;
    }
    while (angle >= 360) {
      angle -= 360;
    }
    return angle;
  }

  // --------- LISTENERS AND CALLBACKS ---------- //

  /**
   * Internal classed used for implementing the "fling" functionality
   */
  private class FlingRunnable implements Runnable {
    /**
     * The fling ends once the speed drops to 250 or below.
     */
    private static final double MIN_INERTIA_VELOCITY = 250;
    private static final float MAX_VELOCITY = 5000; //this is used to limit max velocity
    /**
     * Example: 5000 turns 20 degrees on the first pass, then 18, 16.2 and so on. It stops after 29
     * passes, about 190 degrees in all.
     */
    private static final double VELOCITY_TO_ANGLE_RATIO = 0.004; //converts velocity to rotation in degrees
    private static final float INERTIA_RATIO = 0.9f; //how fast the inertia will decay
    private float velocity;

    //in the constructor just store velocity
    public FlingRunnable(float velocity) {
      //limit the velocity to some max value so that it won't be too fast
      this.velocity = Math.abs(velocity) > MAX_VELOCITY ? Math.signum(velocity) * MAX_VELOCITY : velocity;
    }

    @Override
    public void run() {
      //as long as the fling is enabled, keep the thing going
      if (flingEnabled && Math.abs(velocity) > MIN_INERTIA_VELOCITY) {
        //rotate depending on the velocity
        rotate(velocity * VELOCITY_TO_ANGLE_RATIO);
        //reduce the velocity to make the inertia weaker on every pass
        velocity *= INERTIA_RATIO;

        //and post a new version (loop)
        CircleView.this.post(this);
      }
    }
  }

  /**
   * And another custom touch listener
   */
  private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onFling(MotionEvent eventA, MotionEvent eventB, float velocityX, float velocityY) {
      //calculate the velocity depending on the direction and extension of the move
      float velocity = (float) ((Math.abs(velocityX) + Math.abs(velocityY)) * lastRotationDirection);
      //start the fling
      CircleView.this.post(new CircleView.FlingRunnable(velocity));
      return true;
    }
  }


  public static abstract class RotationListener {

    /**
     * Starts as ACTION_UP so the first move of the first drag calls onRotate.
     */
    private int lastMotionEvt = MotionEvent.ACTION_UP;

    /**
     * Method called within onTouch when rotation is done
     */
    private void canListenRotationDo() {
      // onRotate fires only on the first ACTION_MOVE after a non-move event, so once per drag.
      if (lastMotionEvt != MotionEvent.ACTION_MOVE) {
        onRotate();
      }
    }

    protected abstract void onRotate();

    public void setLastMotionEvt(int lastMotionEvt) {
      this.lastMotionEvt = lastMotionEvt;
    }
  }

}
