package app.push.core.action;

/**
 * Has no members. ShowDialogAction passes an empty anonymous subclass.
 */
public abstract class Action {
}
