// Stand-in for material-stepper's StepperLayout (no registry serves the library): shows one step's Fragment at a
// time above a bar with Back and Next/Complete; Next moves on only when the step verifies.
package com.stepstone.stepper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

public class StepperLayout extends LinearLayout {
    public interface StepperListener {
        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    private final FrameLayout pager;
    private final TextView backButton;
    private final TextView nextButton;
    private final TextView completeButton;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;
    private int currentStepPosition;

    /**
     * Only LinearLayout sees attrs, so the ms_ XML attributes that the library's StepperLayout
     * reads, such as stepper type, button texts and colours, change nothing here, and no tabs,
     * dots or progress bar are drawn.
     */
    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new FrameLayout(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        backButton = barButton(context, "Back", Gravity.START | Gravity.CENTER_VERTICAL);
        nextButton = barButton(context, "Next", Gravity.END | Gravity.CENTER_VERTICAL);
        completeButton = barButton(context, "Complete", Gravity.END | Gravity.CENTER_VERTICAL);
        bar.addView(backButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(completeButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        backButton.setOnClickListener(v -> onBackClicked());
        nextButton.setOnClickListener(v -> onNextClicked());
        completeButton.setOnClickListener(v -> onNextClicked());
    }

    private static TextView barButton(Context context, String text, int gravity) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(gravity);
        button.setTextColor(Color.BLACK);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public AbstractFragmentStepAdapter getAdapter() { return adapter; }

    /** Adds every step's Fragment to this layout, showing the first. */
    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        currentStepPosition = 0;
        // Every step's Fragment is made and added here at once, with all but the first hidden,
        // whereas the library's ViewPager creates pages only near the one shown.
        FragmentTransaction transaction = adapter.getFragmentManager().beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment fragment = (Fragment) adapter.getStep(i);
            transaction.add(pager.getId(), fragment, "stepper:" + pager.getId() + ":" + i);
            if (i != 0) transaction.hide(fragment);
        }
        transaction.commit();
        updateButtons();
    }

    public void setListener(StepperListener listener) { this.listener = listener; }

    public int getCurrentStepPosition() { return currentStepPosition; }

    public void setCurrentStepPosition(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) return;
        FragmentTransaction transaction = adapter.getFragmentManager().beginTransaction();
        transaction.hide((Fragment) adapter.getStep(currentStepPosition));
        transaction.show((Fragment) adapter.getStep(position));
        transaction.commit();
        currentStepPosition = position;
        updateButtons();
        adapter.getStep(position).onSelected();
        if (listener != null) listener.onStepSelected(position);
    }

    public void setCompleteButtonEnabled(boolean enabled) {
        completeButton.setEnabled(enabled);
        completeButton.setAlpha(enabled ? 1f : 0.5f);
    }

    public void setCompleteButtonColor(int color) { completeButton.setTextColor(color); }

    private void updateButtons() {
        // Back is never hidden here, so on step 0 it shows and calls onReturn, whereas the library
        // hides it on the first step unless told otherwise.
        boolean last = adapter == null || currentStepPosition == adapter.getCount() - 1;
        nextButton.setVisibility(last ? GONE : VISIBLE);
        completeButton.setVisibility(last ? VISIBLE : GONE);
    }

    private void onBackClicked() {
        if (currentStepPosition > 0) {
            setCurrentStepPosition(currentStepPosition - 1);
        } else if (listener != null) {
            listener.onReturn();
        }
    }

    private void onNextClicked() {
        if (adapter == null) return;
        Step step = adapter.getStep(currentStepPosition);
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            if (listener != null) listener.onError(error);
        } else if (currentStepPosition < adapter.getCount() - 1) {
            setCurrentStepPosition(currentStepPosition + 1);
        } else if (listener != null) {
            listener.onCompleted(completeButton);
        }
    }
}
