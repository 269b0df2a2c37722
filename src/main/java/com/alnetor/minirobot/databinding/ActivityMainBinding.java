/*
 * Gathers the views of the activity_main layout into one object whose final fields hold each
 * required child, so callers reach them without repeated lookups. A caller either calls inflate,
 * which inflates the layout and hands its root to bind, or calls bind directly on a view that is
 * already inflated. bind looks up all twenty-one children by ID in a fixed order and builds the
 * object only when every one is found. The first missing child aborts the whole bind with an
 * exception that names its resource. The object keeps nothing but these view references, so it
 * carries no other state between calls.
 */
package com.alnetor.minirobot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnetor.minirobot.R;

/**
 * Instances come only from bind, because the constructor is private; bind returns only after every
 * lookup succeeded, so no public field of a constructed binding is ever null.
 */
public final class ActivityMainBinding implements ViewBinding {

    public final ConstraintLayout ControlsLayout;

    public final LinearLayout FBlayerId;

    public final LinearLayout RLlayerId;

    public final ImageButton carTypeId;

    public final ImageButton connectBlackId;

    public final ImageButton connectBlueId;

    public final ImageButton connectGreenId;

    public final LinearLayout connectLayerId;

    public final ImageButton connectPinkId;

    public final ImageButton connectRedId;

    public final Button decFB;

    public final Button decRL;

    public final ImageButton disconnectedId;

    public final ImageButton downButton;

    public final TextView fbValueId;

    public final Button incFB;

    public final Button incRL;

    public final ImageButton leftButton;

    public final ImageButton rightButton;

    public final TextView rlValueId;
    /**
     * Holds the exact view passed to bind, cast to ConstraintLayout. Unlike the children it is
     * private and reached only through getRoot.
     */
    private final ConstraintLayout rootView;

    public final ImageButton upButton;

    /**
     * Only stores its arguments. Many parameters share a type (eleven ImageButtons, four Buttons),
     * so the argument order in bind must match this list exactly; a swapped pair would still
     * compile and silently bind the wrong view to a field.
     */
    private ActivityMainBinding(ConstraintLayout rootView, ConstraintLayout ControlsLayout, LinearLayout FBlayerId, LinearLayout RLlayerId, ImageButton carTypeId, ImageButton connectBlackId, ImageButton connectBlueId, ImageButton connectGreenId, LinearLayout connectLayerId, ImageButton connectPinkId, ImageButton connectRedId, Button decFB, Button decRL, ImageButton disconnectedId, ImageButton downButton, TextView fbValueId, Button incFB, Button incRL, ImageButton leftButton, ImageButton rightButton, TextView rlValueId, ImageButton upButton) {
        this.rootView = rootView;
        this.ControlsLayout = ControlsLayout;
        this.FBlayerId = FBlayerId;
        this.RLlayerId = RLlayerId;
        this.carTypeId = carTypeId;
        this.connectBlackId = connectBlackId;
        this.connectBlueId = connectBlueId;
        this.connectGreenId = connectGreenId;
        this.connectLayerId = connectLayerId;
        this.connectPinkId = connectPinkId;
        this.connectRedId = connectRedId;
        this.decFB = decFB;
        this.decRL = decRL;
        this.disconnectedId = disconnectedId;
        this.downButton = downButton;
        this.fbValueId = fbValueId;
        this.incFB = incFB;
        this.incRL = incRL;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.rlValueId = rlValueId;
        this.upButton = upButton;
    }

    /**
     * Implements the ViewBinding contract by returning the same object given to bind, which after
     * inflate is the freshly inflated layout root.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attachment. With a null parent the inflater has no parent
     * from which to build layout params for the root.
     */
    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it
     * directly.
     */
    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false so the inflater never attaches the root by itself; attaching is done
        // explicitly below. A non-null parent is still passed so the root gets layout params
        // suited to that parent.
        View root = layoutInflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so the lookups walk the same view tree whether or not the
        // root was attached.
        return bind(root);
    }

    /**
     * Searches the descendants of view for each required ID through ViewBindings.findChildViewById
     * and takes each result as the type the layout is expected to use; a view of another type with
     * a matching ID would raise ClassCastException at its lookup. The view passed in must itself be
     * a ConstraintLayout, since it is cast at the end.
     */
    public static ActivityMainBinding bind(View view) {
        // id holds the view being looked up, so a missing one can be named in the exception
        int id = R.id.ControlsLayout;
        // Each lookup is guarded by the one before it, so the first null stops all further
        // lookups. For example, if FBlayerId is absent, id was already set to R.id.FBlayerId,
        // every nested branch is skipped, and control falls through to the throw with that ID.
        ConstraintLayout controlsLayout = ViewBindings.findChildViewById(view, R.id.ControlsLayout);
        if (controlsLayout != null) {
            // Each id assignment comes before its lookup so that, on failure, id still names the
            // view that was missing rather than the last one found.
            id = R.id.FBlayerId;
            LinearLayout fbLayer = ViewBindings.findChildViewById(view, R.id.FBlayerId);
            if (fbLayer != null) {
                id = R.id.RLlayerId;
                LinearLayout rlLayer = ViewBindings.findChildViewById(view, R.id.RLlayerId);
                if (rlLayer != null) {
                    id = R.id.carTypeId;
                    ImageButton carType = ViewBindings.findChildViewById(view, R.id.carTypeId);
                    if (carType != null) {
                        id = R.id.connect_black_Id;
                        ImageButton connectBlack = ViewBindings.findChildViewById(view, R.id.connect_black_Id);
                        if (connectBlack != null) {
                            id = R.id.connect_blue_Id;
                            ImageButton connectBlue = ViewBindings.findChildViewById(view, R.id.connect_blue_Id);
                            if (connectBlue != null) {
                                id = R.id.connect_green_Id;
                                ImageButton connectGreen = ViewBindings.findChildViewById(view, R.id.connect_green_Id);
                                if (connectGreen != null) {
                                    id = R.id.connectLayerId;
                                    LinearLayout connectLayer = ViewBindings.findChildViewById(view, R.id.connectLayerId);
                                    if (connectLayer != null) {
                                        id = R.id.connect_pink_Id;
                                        ImageButton connectPink = ViewBindings.findChildViewById(view, R.id.connect_pink_Id);
                                        if (connectPink != null) {
                                            id = R.id.connect_red_Id;
                                            ImageButton connectRed = ViewBindings.findChildViewById(view, R.id.connect_red_Id);
                                            if (connectRed != null) {
                                                id = R.id.decFB;
                                                Button decFbButton = ViewBindings.findChildViewById(view, R.id.decFB);
                                                if (decFbButton != null) {
                                                    id = R.id.decRL;
                                                    Button decRlButton = ViewBindings.findChildViewById(view, R.id.decRL);
                                                    if (decRlButton != null) {
                                                        id = R.id.disconnected_Id;
                                                        ImageButton disconnected = ViewBindings.findChildViewById(view, R.id.disconnected_Id);
                                                        if (disconnected != null) {
                                                            id = R.id.down_button;
                                                            ImageButton down = ViewBindings.findChildViewById(view, R.id.down_button);
                                                            if (down != null) {
                                                                id = R.id.fbValueId;
                                                                TextView fbValue = ViewBindings.findChildViewById(view, R.id.fbValueId);
                                                                if (fbValue != null) {
                                                                    id = R.id.incFB;
                                                                    Button incFbButton = ViewBindings.findChildViewById(view, R.id.incFB);
                                                                    if (incFbButton != null) {
                                                                        id = R.id.incRL;
                                                                        Button incRlButton = ViewBindings.findChildViewById(view, R.id.incRL);
                                                                        if (incRlButton != null) {
                                                                            id = R.id.left_button;
                                                                            ImageButton left = ViewBindings.findChildViewById(view, R.id.left_button);
                                                                            if (left != null) {
                                                                                id = R.id.right_button;
                                                                                ImageButton right = ViewBindings.findChildViewById(view, R.id.right_button);
                                                                                if (right != null) {
                                                                                    id = R.id.rlValueId;
                                                                                    TextView rlValue = ViewBindings.findChildViewById(view, R.id.rlValueId);
                                                                                    if (rlValue != null) {
                                                                                        id = R.id.up_button;
                                                                                        ImageButton up = ViewBindings.findChildViewById(view, R.id.up_button);
                                                                                        if (up != null) {
                                                                                            // Reached only after all twenty-one lookups returned
                                                                                            // non-null. The root cast happens here, last, so a
                                                                                            // root of the wrong type is noticed only after every
                                                                                            // child was found.
                                                                                            return new ActivityMainBinding((ConstraintLayout) view, controlsLayout, fbLayer, rlLayer, carType, connectBlack, connectBlue, connectGreen, connectLayer, connectPink, connectRed, decFbButton, decRlButton, disconnected, down, fbValue, incFbButton, incRlButton, left, right, rlValue, up);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full resource name in package:type/entry
        // form. For example, a layout without up_button yields a message ending in id/up_button.
        // If the very first lookup failed, id still holds its initial value, R.id.ControlsLayout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
