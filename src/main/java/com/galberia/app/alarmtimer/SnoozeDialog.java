/*
 * Shows a dialog fragment with two radio groups, one for the snooze period in minutes and one for
 * the maximum snooze count. newInstance puts both values in the arguments, and onCreateDialog
 * checks the matching buttons. SnoozeOkListener reads the groups back into numbers when OK is
 * pressed. The host activity, bound as the SnoozeListener in onAttach, receives the result.
 */
package com.galberia.app.alarmtimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

public final class SnoozeDialog extends DialogFragment {

  /**
   * Package fields, so SnoozeOkListener can read the checked buttons.
   */
  RadioGroup snoozePeriodGroup;
  RadioGroup maxSnoozeGroup;
  SnoozeListener listener;

  public static SnoozeDialog newInstance(int snoozePeriod, int maxSnoozeCount) {
    SnoozeDialog dialog = new SnoozeDialog();
    Bundle args = new Bundle();
    args.putInt("snoozePeriod", snoozePeriod);
    args.putInt("maxSnoozeCount", maxSnoozeCount);
    dialog.setArguments(args);
    return dialog;
  }

  public SnoozeDialog() {
  }

  // Container Activity must implement this interface

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      listener = (SnoozeListener) activity;
    } catch (ClassCastException ex) {
      throw new ClassCastException(activity.toString() + " must implement DialogListener");
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    // getInt returns 0 for a missing key, which hits the default case of the period switch below.
    int snoozePeriod = args.getInt("snoozePeriod");
    int maxSnoozeCount = args.getInt("maxSnoozeCount");

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    LayoutInflater inflater = getActivity().getLayoutInflater();
    View layout = inflater.inflate(R.layout.dialog_configure_alarm_snooze, null);
    snoozePeriodGroup = (RadioGroup) layout.findViewById(R.id.radioGroupSnoozePeriod);
    maxSnoozeGroup = (RadioGroup) layout.findViewById(R.id.radioGroupMaxSnoozeCount);

    // A period other than 10, 30 or 60, such as 15 or 0, preselects 60 minutes, which matches the
    // OK listener's fallback.
    switch (snoozePeriod) {
      case 10:
        snoozePeriodGroup.check(R.id.radioButtonSnooze10Minutes);
        break;

      case 30:
        snoozePeriodGroup.check(R.id.radioButtonSnooze30Minutes);
        break;

      case 60:
        snoozePeriodGroup.check(R.id.radioButtonSnooze60Minutes);
        break;

      default:
        snoozePeriodGroup.check(R.id.radioButtonSnooze60Minutes);
        break;
    }

    // -1 stands for unlimited. Any other count outside 1, 3, 5 and -1 leaves no button checked,
    // and OK then saves 5.
    switch (maxSnoozeCount) {
      case 1:
        maxSnoozeGroup.check(R.id.radioButtonMaxSnoozeCount1);
        break;

      case 3:
        maxSnoozeGroup.check(R.id.radioButtonMaxSnoozeCount3);
        break;

      case 5:
        maxSnoozeGroup.check(R.id.radioButtonMaxSnoozeCount5);
        break;

      case -1:
        maxSnoozeGroup.check(R.id.radioButtonMaxSnoozeCountInfinite);
        break;
    }

    builder.setView(layout);
    builder.setPositiveButton("OK", new SnoozeOkListener(this));
    builder.setNegativeButton("Cancel", new SnoozeCancelListener(this));
    return builder.create();
  }
}
