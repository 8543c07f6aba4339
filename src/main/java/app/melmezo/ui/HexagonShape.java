package app.melmezo.ui;

import java.awt.Polygon;

/**
 * Hexagon over the rectangle x..x+width, y..y+height, with a point of depth height/2 on the left
 * and on the right, level with the middle of the rectangle.
 */
final class HexagonShape extends Polygon {
  HexagonShape(int x, int y, int width, int height) {
    super(new int[] {x - height / 2, x, x + width, x + width + height / 2, x + width, x},
        new int[] {y + height / 2, y, y, y + height / 2, y + height, y + height}, 6);
  }
}
