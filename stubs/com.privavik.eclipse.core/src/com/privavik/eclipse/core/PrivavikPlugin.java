package com.privavik.eclipse.core;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Stand-in for the host's base class of its UI plug-ins.
 */
public abstract class PrivavikPlugin extends AbstractUIPlugin {
}
