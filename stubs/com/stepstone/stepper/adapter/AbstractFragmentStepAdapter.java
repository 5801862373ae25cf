// Stand-in for material-stepper's AbstractFragmentStepAdapter (no registry serves the library): makes each
// step's Fragment once and keeps it, so findStep finds it again.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;

public abstract class AbstractFragmentStepAdapter {
    protected final FragmentManager mFragmentManager;
    protected final Context context;
    private final SparseArray<Step> steps = new SparseArray<>();

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.mFragmentManager = fm;
        this.context = context;
    }

    /** Makes the step (a Fragment) shown at {@code position}. */
    public abstract Step createStep(int position);

    public abstract int getCount();

    /** The step made for {@code position}, or null before the stepper has made it. */
    public Step findStep(int position) {
        return steps.get(position);
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    /** The step at {@code position}, made on first use. */
    public Step getStep(int position) {
        Step step = steps.get(position);
        if (step == null) {
            step = createStep(position);
            steps.put(position, step);
        }
        return step;
    }
}
