/*
 * Checks UNSAT results, the reset of S, and both ways a solve can time out.
 */
package ccu

import java.util.concurrent.TimeoutException

import org.junit.Assert._
import org.junit.Test

class BenchSolverTest {

  /**
   * x may only be a or b, yet the goal needs x equal to c.
   */
  val unsat = Problem(Map("x" -> List("a", "b")), List(SubProblem(Nil, List(List(("x", "c"))))))

  @Test def unsatAndTimeouts(): Unit = {
    val solver = new BenchSolver(() => (), 1000L)
    solver.createInstanceFromJson("examples/problem.json").solve()
    assertEquals("UNSAT", new solver.Instance(unsat).solve())
    assertEquals(Map(), solver.S)

    val stopped = new BenchSolver(() => throw new TimeoutException(), 1000L)
    assertThrows(classOf[TimeoutException], () => new stopped.Instance(unsat).solve())
    // Elapsed time is never below zero, so it exceeds -1 on the first candidate.
    val late = new BenchSolver(() => (), -1L)
    assertThrows(classOf[TimeoutException], () => new late.Instance(unsat).solve())
  }
}
