package com.ralnoro.util;

/**
 * Something that sorts in a direction: 0 ascending, 1 descending, 2 unsorted (the order is kept).
 */
public interface SortDirectionInterface
{
    int getDirection();

    void setDirection(int direction);
}
