// Stand-in for Glide 4's Transition (see Glide): the stand-in shows no transitions.
package com.bumptech.glide.request.transition;

/**
 * Empty here; Glide's Transition declares a transition method.
 */
public interface Transition<R> {
}
