/*
 * Checks the raw level data against what the game loads and plays. One test opens a puzzle and
 * compares each car on the board with the bits of its byte in the raw file. The other replays
 * every stored solution of all five categories on a grid of its own, checking each move and the
 * solved end. It also checks that the mean solution length rises from each category to the next.
 */
package gruv.game.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelDataTest {

	@After
	public void stopGame() {
		Host.stop();
	}

	// the bytes of one row of a raw level file, read here on their own
	private static byte[] row(int resource, int index) throws Exception {
		InputStream in = CategorieSelectorActivity.getInstance().getResources().openRawResource(resource);
		byte[] all = in.readAllBytes();
		int start = 0;
		for (int i = 0; i < index; i++) {
			while (all[start] != 0) start++;
			start++;
		}
		int end = start;
		while (end < all.length && all[end] != 0) end++;
		return java.util.Arrays.copyOfRange(all, start, end);
	}

	@Test
	public void aPuzzleOpensWithTheCarsOfItsLevelFile() throws Exception {
		CategorieSelectorActivity categories = Host.categories();
		Host.game(Host.puzzles(Host.levels(categories, 2), 7), 3);
		GameView board = categories.gameSurface;
		byte[] cars = row(R.raw.t2, 7 * 9 + 3);
		assertEquals(6, board.gridSize);
		assertEquals(cars.length, UiScale.getInstance().getTotalCars());
		for (int i = 0; i < cars.length; i++) {
			CarSprite car = board.cars[i];
			// Each byte packs column plus one in bits 0 to 2, row plus one in bits 3 to 5, length
			// minus 2 in bit 6 and orientation in bit 7.
			assertEquals((cars[i] & 7) - 1, car.head.first);
			assertEquals(((cars[i] >> 3) & 7) - 1, car.head.second);
			assertEquals(((cars[i] >> 6) & 1) + 2, car.length);
			assertEquals((cars[i] >> 7) & 1, car.orientation);
		}
		// the exit is in the red car's row, and the puzzle does not start solved
		assertTrue(board.cars[0].head.first > 0);
		assertEquals(0, board.cars[0].orientation);
	}

	// plays a stored solution on a board of its own, as the code decodes both; returns its length
	private static int play(UiScale puzzle, int task) {
		int n = puzzle.getLevelSize();
		assertEquals(task == 4 ? 7 : 6, n);
		// The grid holds car indexes with -1 for empty, indexed [row][column]; placing a car on a
		// cell another car holds fails the test.
		int[][] board = new int[n][n];
		for (int[] row : board) java.util.Arrays.fill(row, -1);
		int count = puzzle.getTotalCars();
		int[] head = new int[count];
		for (int i = 0; i < count; i++) {
			int col = puzzle.getCarDefinition(i, 0), row = puzzle.getCarDefinition(i, 1);
			int length = puzzle.getCarDefinition(i, 2), vertical = puzzle.getCarDefinition(i, 3);
			head[i] = vertical == 1 ? row : col;
			for (int k = 0; k < length; k++) {
				int r = row + vertical * k, c = col + (1 - vertical) * k;
				assertEquals(-1, board[r][c]);
				board[r][c] = i;
			}
		}
		// The red car must be horizontal, two cells long, and not already at column 0, where the
		// solution has to leave it.
		assertEquals(0, puzzle.getCarDefinition(0, 3));
		assertEquals(2, puzzle.getCarDefinition(0, 2));
		assertTrue(head[0] > 0);
		int moves = puzzle.getLevelTaskTotal();
		assertTrue(moves > 0 && moves < 100);
		for (int m = 0; m < moves; m++) {
			int car = puzzle.getLevelTaskMove(m, 0), to = puzzle.getLevelTaskMove(m, 1);
			int vertical = puzzle.getCarDefinition(car, 3), length = puzzle.getCarDefinition(car, 2);
			int lane = vertical == 1 ? puzzle.getCarDefinition(car, 0) : puzzle.getCarDefinition(car, 1);
			assertTrue(to != head[car] && to >= 0 && to + length <= n);
			// every cell the car passes and ends on is free
			for (int x = Math.min(to, head[car]); x < Math.max(to, head[car]) + length; x++) {
				int cell = vertical == 1 ? board[x][lane] : board[lane][x];
				assertTrue(cell == -1 || cell == car);
			}
			// The old cells are cleared before the new ones are filled, so a short move whose new
			// cells overlap the old ones keeps the car on the shared cells.
			for (int k = 0; k < length; k++) {
				if (vertical == 1) board[head[car] + k][lane] = -1; else board[lane][head[car] + k] = -1;
			}
			for (int k = 0; k < length; k++) {
				if (vertical == 1) board[to + k][lane] = car; else board[lane][to + k] = car;
			}
			head[car] = to;
		}
		// The last move must be the red car's, leaving its head at column 0.
		assertEquals(0, puzzle.getLevelTaskMove(moves - 1, 0));
		assertEquals(0, head[0]);
		return moves;
	}

	@Test
	public void everyStoredSolutionIsLegalEndsSolvedAndHarderCategoriesTakeMoreMoves() {
		Host.categories();
		UiScale puzzle = UiScale.getInstance();
		double easier = 0;
		// 1800 is 200 levels times nine tasks, so each ratio is the category's mean solution
		// length, which must rise strictly from a start of zero.
		for (int category = 0; category < 5; category++) {
			puzzle.setCategory(category);
			long moves = 0;
			for (int level = 0; level < 200; level++) {
				puzzle.setLevel(level, true);
				for (int task = 0; task < 9; task++) {
					puzzle.setTaskIndex(task);
					moves += play(puzzle, task);
				}
			}
			assertTrue(moves / 1800.0 > easier);
			easier = moves / 1800.0;
		}
	}
}
