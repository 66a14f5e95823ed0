/*
 * Runs one of three dialog actions for an AlgorithmPickerDialog, chosen by mode: 0 builds and
 * shows a form for adding a custom algorithm with a name and an address, 1 starts detection on the
 * picker, and any other value dismisses the picker's dialog. picker.darkTheme decides how the
 * fields and buttons are laid out and how the AlertDialog is created. The confirm button and the
 * address field's editor action both pass the two inputs, the dialog and the error line to
 * picker.submitCustomAlgorithm.
 */
package app.ui

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

class AlgorithmDialog(private val owner: AlgorithmPickerDialog, private val mode: Int) :
    Function0<Unit> {
    override fun invoke() {
        val kind = mode
        val pickerDialog = owner
        when (kind) {
            0 -> {
                val picker = owner
                val activity: Activity = picker.activity
                val layout = picker.createVerticalLayout()
                val nameInput = picker.createInput(1, 16, "算法名称")
                val urlInput = picker.createInput(17, 240, "算法地址，如 http://192.168.1.20:9876")
                val hint = picker.createTextView("地址需兼容 openhongguo-signer 的 /feature-hash 接口。", 13.0f, picker.getSecondaryTextColor())
                nameInput.setContentDescription("自定义算法名称")
                urlInput.setContentDescription("自定义算法地址")
                val darkTheme = picker.darkTheme
                // In the dark theme no title is added here because the dialog helper below
                // receives the title, so only the fields and hint go in, each with a 12 dp bottom
                // margin. The other branch adds its own title text and uses 10 dp margins.
                if (darkTheme) {
                    val params = LinearLayout.LayoutParams(-1, -2)
                    params.bottomMargin = picker.dp(12)
                    layout.addView(nameInput, params)
                    val params2 = LinearLayout.LayoutParams(-1, -2)
                    params2.bottomMargin = picker.dp(12)
                    layout.addView(urlInput, params2)
                    val params3 = LinearLayout.LayoutParams(-1, -2)
                    params3.bottomMargin = picker.dp(12)
                    layout.addView(hint, params3)
                } else {
                    layout.addView(DialogFactory.createTitleText(activity, "添加自定义算法"))
                    val params = LinearLayout.LayoutParams(-1, -2)
                    params.bottomMargin = picker.dp(10)
                    layout.addView(nameInput, params)
                    val params4 = LinearLayout.LayoutParams(-1, -2)
                    params4.bottomMargin = picker.dp(10)
                    layout.addView(urlInput, params4)
                    layout.addView(hint)
                }
                // The error line starts empty. Its colour is rgb(190,45,45) only in the dark theme
                // outside night mode; in every other case it is rgb(235,95,95).
                val errorView = picker.createTextView(
                    "",
                    13.0f,
                    Color.rgb(
                        if (darkTheme && !AppTheme.nightMode) 190 else 235,
                        if (darkTheme && !AppTheme.nightMode) 45 else 95,
                        if (darkTheme && !AppTheme.nightMode) 45 else 95
                    )
                )
                errorView.setPadding(0, picker.dp(8), 0, 0)
                // Hidden as GONE, so it takes no space until it is made visible.
                errorView.visibility = 8
                val params5 = LinearLayout.LayoutParams(-1, -2)
                params5.bottomMargin = picker.dp(12)
                layout.addView(errorView, params5)
                val buttons = picker.createVerticalLayout()
                // Assigned in both branches below, before show() is called. The button callbacks
                // read it when they run, so they must not run before that assignment.
                lateinit var customDialog: AlertDialog
                val confirmButton = picker.createButton("确定", true) {
                    picker.submitCustomAlgorithm(nameInput, urlInput, customDialog, errorView)
                }
                confirmButton.setId(View.generateViewId())
                val cancelButton = picker.createButton("取消", false) { customDialog.dismiss() }
                cancelButton.setId(View.generateViewId())
                if (darkTheme) {
                    // Buttons are stacked vertically in this layout.
                    var i = 0
                    // Confirm goes first. i counts the buttons already placed, so only the second
                    // button gets the 8 dp top margin.
                    for (button in listOf(confirmButton, cancelButton)) {
                        val next = i + 1
                        val params6 = LinearLayout.LayoutParams(-1, -2)
                        if (i > 0) {
                            params6.topMargin = picker.dp(8)
                        }
                        buttons.addView(button, params6)
                        i = next
                    }
                    customDialog =
                        DialogHelper.showDialogWithDefaults(DialogHelper.dialogFactory, activity, "添加自定义算法", null, layout, buttons, 4) as AlertDialog
                } else {
                    // Light theme: the button row goes inside the form itself, is laid out
                    // horizontally (orientation 0) and is pushed to the end edge, with cancel
                    // before confirm.
                    layout.addView(buttons)
                    buttons.orientation = 0
                    buttons.gravity = 8388613
                    var i = 0
                    for (button in listOf(cancelButton, confirmButton)) {
                        val next = i + 1
                        // A blank View 10 dp wide separates the buttons; with two buttons exactly
                        // one spacer is added.
                        if (i > 0) {
                            buttons.addView(
                                View(activity),
                                LinearLayout.LayoutParams(picker.dp(10), 1)
                            )
                        }
                        buttons.addView(button, LinearLayout.LayoutParams(-2, -2))
                        i = next
                    }
                    // The form is wrapped in a card and set as the dialog's only view.
                    // positionDialog then receives the dialog and a FocusRunnable for the name
                    // input.
                    val builder = AlertDialog.Builder(activity)
                    val dialog =
                        builder.setView(DialogFactory.wrapInCard(activity, layout)).create()
                    customDialog = dialog
                    DialogFactory.positionDialog(DialogFactory.INSTANCE, activity, customDialog, 480, 0, null, null, FocusRunnable(nameInput, 0), 208)
                }
                nameInput.setOnEditorActionListener(EditorDoneListener(urlInput))
                val addressField = urlInput
                // The address field consumes every editor action by returning true, and submits
                // the form just as the confirm button does.
                addressField.setOnEditorActionListener { _, _, _ ->
                    picker.submitCustomAlgorithm(nameInput, addressField, customDialog, errorView)
                    true
                }
                // Both branches reach this show() call with customDialog already assigned.
                customDialog.show()
                // Dark theme only: after the dialog is shown, the name field takes focus and the
                // soft keyboard is requested for it. If the window is null, only setting the soft
                // input mode is skipped.
                if (darkTheme) {
                    val window = customDialog.window
                    if (window != null) {
                        window.setSoftInputMode(52)
                    }
                    nameInput.requestFocus()
                    val systemService =
                        activity.getSystemService("input_method")
                    val inputMethodManager = systemService as InputMethodManager
                    inputMethodManager.showSoftInput(nameInput, 1)
                }
            }

            1 -> pickerDialog.startDetection()
            else -> pickerDialog.getDialog().dismiss()
        }
    }
}
