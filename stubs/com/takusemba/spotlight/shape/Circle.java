// Stand-in for shape.Circle of takusemba's Spotlight library (com.takusemba:spotlight): a radius in px.
package com.takusemba.spotlight.shape;

public class Circle {
    private final float radius;

    public Circle(float radius) { this.radius = radius; }

    public float getRadius() { return radius; }
}
