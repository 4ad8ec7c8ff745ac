package app.push.core.action;

/**
 * Has no members. ShowDialogAction passes its Callback.
 */
public abstract class Action {
}
