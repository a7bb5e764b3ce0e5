package com.torvovex.naxienian.SampleAppMenu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A group of menu items. Each item sends its command to the MenuCallback. Radio items are one
 * choice in the group.
 */
public class AppMenuGroup implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private final Activity activity;
    private final MenuCallback callback;
    // Holds every item, so that the radio items exclude one another
    private final RadioGroup items;
    
    AppMenuGroup(Activity activity, MenuCallback callback, String title, boolean mainGroup)
    {
        this.activity = activity;
        this.callback = callback;
        items = new RadioGroup(activity);
        items.setBackgroundColor(mainGroup ? Color.rgb(60, 60, 60) : Color.rgb(40, 40, 40));
        if (title.length() > 0)
        {
            TextView header = new TextView(activity);
            header.setText(title);
            header.setTextColor(Color.LTGRAY);
            items.addView(header);
        }
    }
    
    View getView()
    {
        return items;
    }
    
    // The item sends command -1
    public void addTextItem(String text)
    {
        addItem(new TextView(activity), text, -1).setOnClickListener(this);
    }
    
    // A Switch from JELLY_BEAN_MR1 on, a CheckBox before
    public View addSelectionItem(String text, int command, boolean on)
    {
        CompoundButton item = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
            ? new Switch(activity) : new CheckBox(activity);
        item.setChecked(on);
        addItem(item, text, command);
        item.setOnCheckedChangeListener(this);
        return item;
    }
    
    public void addRadioItem(String text, int command, boolean selected)
    {
        RadioButton item = new RadioButton(activity);
        item.setChecked(selected);
        addItem(item, text, command).setOnClickListener(this);
    }
    
    private TextView addItem(TextView item, String text, int command)
    {
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTag(command);
        items.addView(item);
        return item;
    }
    
    @Override
    public void onClick(View item)
    {
        callback.onMenuOption((Integer) item.getTag());
    }
    
    // A command that fails puts the item back as it was, without sending it again.
    @Override
    public void onCheckedChanged(CompoundButton item, boolean isChecked)
    {
        if (!callback.onMenuOption((Integer) item.getTag()))
        {
            item.setOnCheckedChangeListener(null);
            item.setChecked(!isChecked);
            item.setOnCheckedChangeListener(this);
        }
    }
}
