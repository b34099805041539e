package com.rennotia.healthcenter.net.bean.health;

/**
 * Exercise strength; a log stores a multiple of Slight (1 to 3 times for the three levels).
 */
public enum BodyExerciseStrength {
    Slight(1);

    private int value = 0;

    private BodyExerciseStrength(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}
