package com.rennotia.healthcenter.net.bean.health;

/**
 * Exercise strength; a log stores a multiple of Slight (1 to 3 times).
 */
public enum BodyExerciseStrength {
    Slight(1),
    Moderate(2),
    Intense(3);

    private int value = 0;

    private BodyExerciseStrength(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

}
