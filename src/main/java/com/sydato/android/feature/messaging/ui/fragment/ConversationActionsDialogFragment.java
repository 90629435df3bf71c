/*
 * Shows a conversation's actions as a tappable list in an alert dialog and runs the one the user
 * picks. create() stores the conversation, onCreate and onCreateDialog each build a
 * ConversationActions from it and the current activity, and the dialog's adapter lists that
 * object's action labels. A tapped row's index goes back to the same ConversationActions, so
 * labels and actions must share one order.
 */
package com.sydato.android.feature.messaging.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.sydato.android.feature.messaging.model.ConversationActions;
import com.layer.sdk.messaging.Conversation;

/**
 * Displays a list of conversation actions, and fires their action.
 */
public class ConversationActionsDialogFragment extends DialogFragment {

    /** Static Constants */
    public static final String TAG;

    static {
        TAG = "ConversationActionsDialogFragment";
    }

    /** Private Members */
    private Conversation conversation;
    private ConversationActions conversationActions;
    /**
     * The which argument is the tapped row's position in the adapter, so row 0 runs action 0 of
     * the same ConversationActions that supplied the labels.
     */
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            conversationActions.performAction(which);
        }
    };


    /**********************************************************************************************\
     *                                                                                            *
     *                                       LIFE CYCLE                                           *
     *                                                                                            *
     **********************************************************************************************/

    //Instantiation

    public static ConversationActionsDialogFragment create(Conversation conversation) {
        ConversationActionsDialogFragment dialogFragment = new ConversationActionsDialogFragment();

        // The conversation is kept in a field, not in the arguments Bundle, so it lives only as
        // long as this instance.
        dialogFragment.setConversation(conversation);

        // The Bundle stays empty; nothing is read back from the arguments in this class.
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    // Fragment ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the conversation field when the activity is recreated,
        // since it is not stored in the arguments.
        setRetainInstance(true);

        // Needs the conversation set first through create(); the actions are built again with
        // each new dialog so they use the current activity.
        conversationActions = new ConversationActions(getActivity(), conversation);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no attached activity there is no context for the builder or the adapter, so no
        // dialog is built.
        if (getActivity() == null) {
            return null;
        }

        // This must come before createAdapter(), which reads the labels from conversationActions;
        // rebuilding it here also gives the click listener actions tied to the current activity.
        conversationActions = new ConversationActions(getActivity(), conversation);
        return new AlertDialog.Builder(getActivity())
                .setAdapter(createAdapter(), clickListener)
                .create();
    }


    /**********************************************************************************************\
     *                                                                                            *
     *                                       ACCESSORS                                            *
     *                                                                                            *
     **********************************************************************************************/

    // Private /////////////////////////////////////////////////////////////////////////////////////

    private void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    // Utility /////////////////////////////////////////////////////////////////////////////////////

    private ArrayAdapter<String> createAdapter() {
        // Each String from getActions() fills the text1 view of one simple_list_item_1 row, in
        // list order, which is what lines up row positions with action indexes.
        return new ArrayAdapter<String>(getActivity(),
            android.R.layout.simple_list_item_1,
            android.R.id.text1,
            conversationActions.getActions());
    }

}
