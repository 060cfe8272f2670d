package com.cytetec.trumpplayer.base;

/**
 * @Description: fragment back cfg interface
 */

public interface BackHandledInterface {
    /**
     * BaseFragment casts its host activity to this in onCreate.
     */
    void setSelectedFragment(BaseFragment fragment);
}
