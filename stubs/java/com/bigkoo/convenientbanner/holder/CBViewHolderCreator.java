/**
 * Stand-in for ConvenientBanner 2.0.x's CBViewHolderCreator: makes a new page holder for each
 * banner page view. Written from the app's callers.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
