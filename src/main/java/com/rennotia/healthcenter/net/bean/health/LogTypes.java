/*
 * Names the kinds of health log, each holding a fixed integer code from 0 to 10. value() gives the
 * code, and valueOf(int) maps a code back to its constant.
 */
package com.rennotia.healthcenter.net.bean.health;

public enum LogTypes {
    None(0),
    BG(1),
    BP(2),
    Dose(3),
    Meal(4),
    Exercise(5),
    BMI(6),
    Symptom(7),
    LabTest(8),
    Survey(9),
    Fever(10);

    private int value = 0;

    private LogTypes(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Any code outside 0 to 10, negative ones included, falls back to None, so it cannot be told
     * apart from a real 0.
     */
    public static LogTypes valueOf(int value) {
        switch (value) {
            case 0:
                return None;
            case 1:
                return BG;
            case 2:
                return BP;
            case 3:
                return Dose;
            case 4:
                return Meal;
            case 5:
                return Exercise;
            case 6:
                return BMI;
            case 7:
                return Symptom;
            case 8:
                return LabTest;
            case 9:
                return Survey;
            case 10:
                return Fever;
            default:
                return None;
        }
    }

}
