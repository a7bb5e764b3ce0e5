package com.torvovex.naxienian.SampleAppMenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A side panel over the camera view, built in code. A swipe to the right opens it and a swipe to
 * the left hides it.
 */
public class AppMenu
{
    // How far, in pixels, a finger must move sideways to count as a swipe
    private static final float SWIPE_DISTANCE = 50;
    
    private final Activity activity;
    private final MenuCallback callback;
    private final RelativeLayout parent;
    private final LinearLayout panel;
    private float downX;
    private float downY;
    
    // glView is the view that the panel covers. It stays as it is.
    public AppMenu(Activity activity, MenuCallback callback, String title, View glView, RelativeLayout parent)
    {
        this.activity = activity;
        this.callback = callback;
        this.parent = parent;
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(40, 40, 40));
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        panel.addView(titleView);
    }
    
    public AppMenuGroup addGroup(String title, boolean mainGroup)
    {
        AppMenuGroup group = new AppMenuGroup(activity, callback, title, mainGroup);
        panel.addView(group.getView());
        return group;
    }
    
    public void attachMenu()
    {
        panel.setVisibility(View.GONE);
        parent.addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
    
    // Returns true when the event ended a swipe that opened or hid the panel.
    public boolean processEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > SWIPE_DISTANCE && Math.abs(dx) > Math.abs(event.getY() - downY))
            {
                panel.setVisibility(dx > 0 ? View.VISIBLE : View.GONE);
                return true;
            }
        }
        return false;
    }
}
