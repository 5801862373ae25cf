/*
 * Adds one radio button per option when the content is set up, then reports the user's pick as its
 * index to the listener and dismisses the dialog. A position set before the buttons exist is kept
 * and applied afterwards. The preselecting flag keeps such programmatic checks from counting as a
 * pick.
 */
package velrato.android.common.presentation.widget.dialog.base;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import velrato.android.virtuagym.pro.nextlevelme.R;

/** A dialog that offers a list of options as radio buttons; picking one tells the listener and closes the dialog. */
public abstract class RadioGroupDialog extends BrandAwareBaseDialog {

    public interface Listener {
        void onItemSelected(int selectedPosition);
    }

    private List<String> options = new ArrayList<>();
    private Listener listener;
    private int selectedPosition = -1;
    private boolean preselecting = false;

    public RadioGroupDialog(Context context) {
        super(context);
    }

    public List<String> getOptions() { return options; }
    public void setOptions(List<String> options) { this.options = options; }

    public void setListener(Listener listener) { this.listener = listener; }

    public int getSelectedPosition() { return selectedPosition; }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        RadioGroup group = findViewById(R.id.radio_group);
        // Negative or out-of-range positions, e.g. -1 for none, only update the stored index.
        if (group != null && position >= 0 && position < group.getChildCount()) {
            preselecting = true;
            group.check(group.getChildAt(position).getId());
            preselecting = false;
        }
    }

    /** Called once the options are shown, to preselect one. */
    public void onInitialize() {}

    @Override
    public int getContentLayoutId() { return R.layout.dialog_radio_group; }

    @Override
    public void initContent() {
        RadioGroup group = findViewById(R.id.radio_group);
        List<String> items = getOptions();
        for (int i = 0; i < items.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // Ids start at 1 so that checkedId - 1 gives back the index: the third option gets id
            // 3 and position 2.
            button.setId(i + 1);
            button.setText(items.get(i));
            group.addView(button);
        }
        // The hook runs after the buttons exist and before the change listener is attached.
        onInitialize();
        if (selectedPosition >= 0) setSelectedPosition(selectedPosition);
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Ignores checks made by setSelectedPosition, so a preselection neither reports a pick
            // nor closes the dialog.
            if (preselecting) return;
            int position = checkedId - 1;
            selectedPosition = position;
            if (listener != null) listener.onItemSelected(position);
            dismiss();
        });
    }
}
