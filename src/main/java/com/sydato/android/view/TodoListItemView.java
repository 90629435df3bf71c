package com.sydato.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.view.adapter.TodoAdapter;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

public class TodoListItemView extends ChameleonGBRelativeLayout implements Bindable<TodoItemWrapper>, AppThemeThemeable {

    private View disclousureArrow;
    private TextView todoTitle;
    private TextView todoReference;
    private ImageView radioButton;
    private View radioButtonOverlay;
    private View divider;
    private TodoItemWrapper currentItem = null;

    /**
     * Kept as a field so onFinishInflate can apply a color that applyTheme set before the children
     * existed.
     */
    @ColorInt private int rowIconSecondary;

    public TodoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowIconSecondary = ContextCompat.getColor(context, R.color.row_icon_secondary);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        disclousureArrow = findViewById(R.id.disclosureArrow);
        todoTitle = (TextView) findViewById(R.id.todoTitle);
        todoReference = (TextView) findViewById(R.id.todoReference);
        radioButton = (ImageView) findViewById(R.id.radioButton);
        radioButtonOverlay = findViewById(R.id.radioButtonOverlay);
        divider = findViewById(com.sydato.apps.evc.android.R.id.divider);
        // The tint is applied at inflation time; a theme applied later updates both the field and
        // this filter.
        radioButton.setColorFilter(rowIconSecondary);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        rowIconSecondary = theme.get(ThemeColor.ROW_ICON_SECONDARY);
        // applyTheme can run before onFinishInflate, while radioButton is still null; the stored
        // color is then applied once inflation finishes.
        if (radioButton != null) {
            radioButton.setColorFilter(rowIconSecondary);
        }
    }

    @Override
    public void bindObject(TodoItemWrapper item) {
        currentItem = item;
        todoTitle.setText(currentItem.getTitle());
        // setChecked writes the completion flag back to the item, here the same value, and sets
        // both content descriptions.
        setChecked(currentItem.isCompleted());

        // Null and empty URLs both count as no attachment. Only rows with an attachment become
        // clickable as a whole; the others respond only through the check overlay.
        if (!TextUtils.isEmpty(item.getAttachmentUrl())) {
            disclousureArrow.setVisibility(View.VISIBLE);
            todoReference.setVisibility(View.VISIBLE);
            todoReference.setText(item.getAttachmentName());
            setClickable(true);
        } else {
            disclousureArrow.setVisibility(View.GONE);
            todoReference.setVisibility(View.GONE);
            setClickable(false);
        }
    }

    public void setTaskClickListener(TodoAdapter.TaskClickListener listener) {
        radioButtonOverlay.setOnClickListener(listener);
        // Reads currentItem, so this must follow bindObject for the same row; the whole row gets
        // the listener only when that item has an attachment.
        if (!TextUtils.isEmpty(currentItem.getAttachmentUrl())) {
            setOnClickListener(listener);
        }
    }

    public void setChecked(boolean isChecked) {
        if(isChecked) {
            radioButton.setImageResource(R.drawable.radio_input_checked);
            currentItem.setCompleted(true);
        } else {
            radioButton.setImageResource(R.drawable.ic_row_checkbox_unchecked);
            currentItem.setCompleted(false);
        }

        // The overlay describes the action a tap would take, the opposite of the current state: a
        // checked row reads as marking it incomplete, an unchecked one as marking it done.
        radioButtonOverlay.setContentDescription(getContext().getString(R.string.CLICK_TO_MARK_AS, getContext().getString(isChecked ? R.string.INCOMPLETE : R.string.DONE)));
        // Rebuilt after the flag is written, so it reports the new state.
        setContentDescription(getItemContentDescription());
    }

    private String getItemContentDescription() {
        return getContext().getString(R.string.TODO_ITEM_STATUS, currentItem.getTitle(), currentItem.isCompleted() ? getContext().getString(R.string.DONE) : getContext().getString(R.string.INCOMPLETE));
    }

    public void setLastItem(boolean lastItem) {
        divider.setVisibility(lastItem ? View.GONE : View.VISIBLE);
    }
}
