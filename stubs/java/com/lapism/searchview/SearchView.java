// Stand-in for lapism SearchView 4.x (the library is not served by any registry): a FrameLayout holding a navigation icon and an EditText; typing calls onQueryTextChange, the search key calls onQueryTextSubmit.
package com.lapism.searchview;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Unlike the library, this view has no suggestion list, voice or clear button and no open or close
 * animation; it is just the icon and the text field.
 */
public class SearchView extends FrameLayout {

    private ImageView mNavigationIcon;
    private EditText mEditText;
    private OnQueryTextListener mOnQueryChangeListener;
    private OnOpenCloseListener mOnOpenCloseListener;
    private boolean mIsSearchOpen;
    private int mVersionMargins;

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnOpenCloseListener {
        boolean onClose();

        boolean onOpen();
    }

    private void init(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        mNavigationIcon = new ImageView(context);
        bar.addView(mNavigationIcon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(mEditText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                onSubmitQuery();
                return true;
            }
            return false;
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnQueryChangeListener != null) {
                    mOnQueryChangeListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !mIsSearchOpen) {
                mIsSearchOpen = true;
                if (mOnOpenCloseListener != null) {
                    mOnOpenCloseListener.onOpen();
                }
            }
        });
    }

    private void onSubmitQuery() {
        CharSequence query = mEditText.getText();
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            if (mOnQueryChangeListener == null || !mOnQueryChangeListener.onQueryTextSubmit(query.toString())) {
                hideKeyboard();
            }
        }
    }

    public void setNavigationIcon(int resource) {
        mNavigationIcon.setImageResource(resource);
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setHint(int resource) {
        mEditText.setHint(resource);
    }

    // 2002 is VERSION_MARGINS_MENU_ITEM; the stand-in keeps the value, its layout has no margins to change.
    public void setVersionMargins(int version) {
        mVersionMargins = version;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryChangeListener = listener;
    }

    public void setOnOpenCloseListener(OnOpenCloseListener listener) {
        mOnOpenCloseListener = listener;
    }

    public void setQuery(CharSequence query, boolean submit) {
        mEditText.setText(query);
        if (query != null) {
            mEditText.setSelection(mEditText.length());
        }
        if (submit && !TextUtils.isEmpty(query)) {
            onSubmitQuery();
        }
    }

    /**
     * The animate argument is ignored: closing only hides the keyboard, clears focus and reports
     * onClose once, where the library animates the close when it is true.
     */
    public void close(boolean animate) {
        hideKeyboard();
        mEditText.clearFocus();
        if (mIsSearchOpen) {
            mIsSearchOpen = false;
            if (mOnOpenCloseListener != null) {
                mOnOpenCloseListener.onClose();
            }
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
