package com.google.appinventor.components.runtime;

/**
 * Stand-in for App Inventor's Component: a part of a screen, whose events go to the screen that
 * is its dispatch delegate.
 */
public interface Component {
    Form getDispatchDelegate();
}
