/*
 * A single callback that hands its implementer a height, an original height and a line count.
 */
package com.bravimex.schedule.intf;

public  interface LineBreakLayoutOnCallback{
    public void getHeight(int height, int originH, int line);
}
