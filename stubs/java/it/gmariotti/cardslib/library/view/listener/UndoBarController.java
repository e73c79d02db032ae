package it.gmariotti.cardslib.library.view.listener;

/**
 * Stand-in for cardslib 2.x's UndoBarController: the beacon-notify card list only declares a field
 * of this type and never creates one, so it has no members.
 */
public class UndoBarController {
}
