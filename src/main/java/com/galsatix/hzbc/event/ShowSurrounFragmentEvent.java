/*
 * Event object that carries one boolean recommend-parking flag; the constructor sets it and only a
 * getter reads it.
 */
package com.galsatix.hzbc.event;

public class ShowSurrounFragmentEvent {

    private boolean isRecommendParking;

    public ShowSurrounFragmentEvent(boolean isRecommendParking){
        this.isRecommendParking = isRecommendParking;
    }

    public boolean isRecommendParking(){
        return isRecommendParking;
    }
}
