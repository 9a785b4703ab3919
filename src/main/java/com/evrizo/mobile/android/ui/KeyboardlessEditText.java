/*
 * EditText that takes focus and shows a cursor but keeps the soft keyboard closed, so its text
 * changes through insertChar and clearText. The keyboard is suppressed in layers:
 * setShowSoftInputOnFocus(false), found by reflection at class load, then hideKeyboard on each
 * touch and focus change. A global layout listener also hides it whenever the visible window loses
 * more than 100 dp at the bottom. That listener is kept in a field so attach and detach can
 * re-register and remove it.
 */
package com.evrizo.mobile.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyboardlessEditText extends EditText {

    public static final Method showSoftInputOnFocusMethod;
    public final View.OnClickListener cursorClickListener = v -> setCursorVisible(true);
    /**
     * Returns false so the default long-click handling, such as text selection, still runs.
     */
    public final View.OnLongClickListener cursorLongClickListener = v -> {
        setCursorVisible(true);
        return false;
    };

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    static {
        // Resolved once for all instances, and null when no class in the chain declares the
        // method.
        showSoftInputOnFocusMethod = getShowSoftInputMethod();
    }


    public KeyboardlessEditText(Context context) {
        super(context);
        init();
    }

    public KeyboardlessEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardlessEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Инициализируем экземпляр класса
     */
    public final void init() {
        // Отключаем подсказки и разрешаем фокус в touch-режиме.
        synchronized (this) {
            // OR keeps the input class and flags already set, for example from XML.
            setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            setFocusableInTouchMode(true);
        }
        setOnClickListener(cursorClickListener);
        setOnLongClickListener(cursorLongClickListener);
        Method method = showSoftInputOnFocusMethod;
        if (method != null) {
            try {
                // Failures are only logged and construction continues; the touch, focus and layout
                // hooks still hide the keyboard.
                method.invoke(this, new Object[]{false});
            } catch (IllegalArgumentException e) {
                Log.e("Safe invoke fail", "Invalid args", e);
            } catch (IllegalAccessException e) {
                Log.e("Safe invoke fail", "Invalid access", e);
            } catch (InvocationTargetException e) {
                Log.e("Safe invoke fail", "Invalid target", e);
            }
        } else {
            // Without the reflective method the keyboard can only be closed after it appears.
            hideKeyboard();
        }

        setSelection(getText().length()); // Устанавливаем курсор в конец текста

        // Задаем LayoutListener, который автоматически закрывает клавиатуру, при ее появлении
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                View view = getRootView();

                //r будет заполнен координатами видимой части окна
                view.getWindowVisibleDisplayFrame(r);

                // The threshold is 100 dp in pixels: at density 2.75 the window must lose more
                // than 275 px at the bottom.
                DisplayMetrics metrics = view.getResources().getDisplayMetrics();

                // Определяем - видна ли софт-клавиатура
                if (view.getBottom() - r.bottom > (100 * metrics.density)) {// Если клавиатура видима
                    hideKeyboard();
                }
            }
        });
    }

    /**
     * Вставить в EditText переданный символ в позиции курсора
     *
     * @param code - char, вставляемый в EditText
     */
    public final void insertChar(char code) {
        String keyPressed = String.valueOf(code);
        int length = getText().length();
        int tStart = getSelectionStart();
        int tEnd = getSelectionEnd();

        // Заменяем выделенный текст
        if (tStart != tEnd) {
            // Selection ends can come in either order, hence min and max; the selected text is
            // replaced by the char.
            getText().replace(Math.min(tStart, tEnd), Math.max(tStart, tEnd), keyPressed, 0,
                    keyPressed.length());
        } else if (tStart == length) { // Если курсор находится в конце
            // Appending moves the cursor to the new end and hides it until the next click or long
            // click shows it again.
            getText().append(keyPressed);
            setSelection(getText().length());
            setCursorVisible(false);
        } else { // Вставляем строку в любом другом месте
            getText().insert(getSelectionStart(), keyPressed);
        }
    }

    /**
     * Очистить EditText
     */
    public final void clearText() {
        // Empty text is left alone, so the cursor's visibility is not changed.
        if (getText().length() > 0) {
            getText().clear();
            setCursorVisible(false);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // super runs first so cursor placement and selection are handled before any keyboard the
        // touch opened is hidden.
        boolean res = super.onTouchEvent(event);
        hideKeyboard();
        return res;
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        hideKeyboard();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed before being added, so the listener added in init is not registered twice.
        getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super detaches, so no layout callbacks arrive once the view has left its
        // window.
        getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Скрыть клавиатуру
     */
    public final void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only while the input method is serving this view.
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    private static Method getShowSoftInputMethod() {
        Class<?>[] args = new Class[]{boolean.class};
        // Starts at EditText's superclass and walks up to, but not including, Object, returning
        // the first declaration found.
        for (Class<?> cl = EditText.class.getSuperclass(); cl != Object.class;
             cl = cl.getSuperclass()) {
            try {
                // Пытаемся получить метод setShowSoftInputOnFocus
                return cl.getDeclaredMethod("setShowSoftInputOnFocus", args);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

}
