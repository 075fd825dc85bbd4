/*
 * Six-page tutorial shown in a ViewFlipper and driven by a TutorialViewModel scoped to the
 * activity. Every continue button calls next, and the toolbar arrow leaves through pop. Page
 * changes reach the screen only through render, which observes the view model's TutorialState.
 * render picks a slide direction by comparing the current and target page, then switches the page.
 * Pages 1 and 2 get an inline icon through CenteredImageSpan. A position outside 0 to 5 ends the
 * tutorial by navigating to the contact screen.
 */
package cz.obrirel.sbrowser.contactsui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.contactsui.TutorialViewModel;
import cz.obrirel.sbrowser.contactsui.model.TutorialState;
import cz.obrirel.sbrowser.contactsui.utils.CenteredImageSpan;

public class TutorialFragment extends Fragment {

    private ViewFlipper flipper;

    private TextView title2;
    private TextView title3;

    private TutorialViewModel tutorialViewModel;

    /**
     * Captured in onCreateView and used for animations and drawables.
     */
    private Context context;

    private void back() {
        tutorialViewModel.back();
    }

    private void navigationClicked(View view) {
        pop();
    }

    /**
     * All six continue handlers do the same thing.
     */
    private void continue1(View view) {
        next();
    }

    private void continue2(View view) {
        next();
    }

    private void continue3(View view) {
        next();
    }

    private void continue4(View view) {
        next();
    }

    private void continue5(View view) {
        next();
    }

    private void continue6(View view) {
        next();
    }

    private void next() {
        tutorialViewModel.next();
    }

    /**
     * Pops the stack down to tutorialFragment without removing it, then opens contactFragment with
     * the slide animations.
     */
    private void pop() {
        NavOptions options = new NavOptions.Builder()
                .setPopUpTo(cz.obrirel.sbrowser.R.id.tutorialFragment, false)
                .setEnterAnim(R.anim.sb_slide_out_right)
                .setExitAnim(R.anim.sb_slide_in_left)
                .setPopEnterAnim(R.anim.sb_slide_out_right)
                .setPopExitAnim(R.anim.sb_slide_in_left)
                .build();
        try {
            NavController controler = NavHostFragment.findNavController(this);
            controler.navigate(R.id.contactFragment, null, options);
        } catch (IllegalStateException e) {
            // ignored
        }
    }

    private void render(TutorialState state) {
        int position = state.position;

        // Six pages map to positions 0 to 5; a value such as 6 or -1 leaves the tutorial.
        if (position > 5 || position < 0) {
            pop();
            return;
        }

        int currentPosition = flipper.getDisplayedChild();
        // Example: showing page 2 with target 3 slides forward, target 1 slides back, and target 2
        // switches without animation. shouldAnimate false always switches without animation.
        boolean isReversed = currentPosition > position;

        if (!state.shouldAnimate) {
            setNoAnimation();
        } else if (isReversed) {
            setBackAnimation();
        } else if (currentPosition < position) {
            setNextAnimation();
        } else {
            setNoAnimation();
        }
        // The icon is placed before the switch, so the incoming page already shows it.
        setTextIcon(position);

        flipper.setDisplayedChild(position);
    }

    private void setBackAnimation() {
        flipper.setInAnimation(context, R.anim.sb_slide_from_left);
        flipper.setOutAnimation(context, R.anim.slide_out_righ_contacts);
    }

    private void setNextAnimation() {
        flipper.setInAnimation(context, R.anim.sb_slide_from_right);
        flipper.setOutAnimation(context, R.anim.slide_out_left_contacts);
    }

    private void setNoAnimation() {
        flipper.setInAnimation(null);
        flipper.setOutAnimation(null);
    }

    /**
     * Only positions 1 and 2 get an icon, sized 1.4 times the line height, e.g. a line height of
     * 50 px gives a 70 px square. toString drops any earlier span, so each call replaces the icon
     * on the last character rather than stacking another. The title text must be non-empty.
     */
    private void setTextIcon(int position) {
        if (title3 == null || title2 == null) {
            return;
        }

        String text = null;
        Drawable img = null;

        switch (position) {
            case 1:
                text = title2.getText().toString();
                img = ContextCompat.getDrawable(context, R.drawable.ic_vector_contact_icon_1);
                int size = (int) (title2.getLineHeight() * 1.4F);
                img.setBounds(0, 0, size, size);
                break;
            case 2:
                text = title3.getText().toString();
                img = ContextCompat.getDrawable(context, R.drawable.ic_vector_contact_icon_2);
                size = (int) (title3.getLineHeight() * 1.4F);
                img.setBounds(0, 0, size, size);
                break;
            default:
                break;
        }

        if (img == null) {
            return;
        }

        // The alignment is passed to ImageSpan, but CenteredImageSpan's draw computes its own
        // vertical offset.
        CenteredImageSpan span = new CenteredImageSpan(img, ImageSpan.ALIGN_BOTTOM);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(span, text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        switch (position) {
            case 1:
                title2.setText(builder);
                break;
            case 2:
                title3.setText(builder);
                break;
            default:
                break;
        }
    }

    private void setUpButtonListeners(View view) {
        view.findViewById(R.id.tutorial_continue_1).setOnClickListener(v -> continue1(v));
        view.findViewById(R.id.tutorial_continue_2).setOnClickListener(v -> continue2(v));
        view.findViewById(R.id.tutorial_continue_3).setOnClickListener(v -> continue3(v));
        view.findViewById(R.id.tutorial_continue_4).setOnClickListener(v -> continue4(v));
        view.findViewById(R.id.tutorial_continue_5).setOnClickListener(v -> continue5(v));
        view.findViewById(R.id.tutorial_continue_6).setOnClickListener(v -> continue6(v));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to the activity, so its state outlives this fragment's view and
        // is shared with the activity's other fragments.
        tutorialViewModel = ViewModelProviders.of(getActivity()).get(TutorialViewModel.class);
        tutorialViewModel.init();

        // Tied to the view lifecycle, so render runs only while the views assigned in onCreateView
        // exist.
        tutorialViewModel.observeState().observe(getViewLifecycleOwner(), state -> render(state));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();

        View view = inflater.inflate(R.layout.fragment_contact_tutorial, container, false);

        MaterialToolbar materialToolbar = view.findViewById(R.id.toolbar);
        materialToolbar.setNavigationIcon(R.drawable.ic_vector_arrow_back);
        materialToolbar.setNavigationOnClickListener(button -> navigationClicked(button));

        title2 = view.findViewById(R.id.tutorial_title_2);
        title3 = view.findViewById(R.id.tutorial_title_3);

        setUpButtonListeners(view);

        // onCreateView runs before onActivityCreated, so the flipper exists before the observer
        // can call render.
        flipper = view.findViewById(R.id.tutorial_switcher);
        return view;
    }
}
