package velrato.android.common.presentation.widget.dialog.feedback;

public final class FeedbackOptionsPresenter_MembersInjector {

    /** The presenter's members are set by the component before this runs. */
    public static void injectMembers(FeedbackOptionsPresenter instance) {
    }
}
