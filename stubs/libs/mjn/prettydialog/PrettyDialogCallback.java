// Stand-in for PrettyDialogCallback, the button/icon callback of an outside confirmation-dialog
// library (not served here). The dialog stand-in PrettyDialog runs onClick() when its button or
// icon is tapped.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
