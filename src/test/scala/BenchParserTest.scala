/*
 * Runs BenchParser's main with standard output captured and checks its text for the parse, print
 * and bad-command cases.
 */
import java.io.ByteArrayOutputStream

import org.junit.Assert._
import org.junit.Test

class BenchParserTest {

  def run(args: String*): String = {
    val out = new ByteArrayOutputStream()
    // Only output written through Scala's Console is caught.
    Console.withOut(out)(BenchParser.main(args.toArray))
    out.toString
  }

  @Test def parse(): Unit = {
    val out = run("parse", "examples/bench.log")
    assertTrue(out.contains("curProblem: 1\n\tRESULT:\tTIME:\tCOL/CLS:\nTABLE\tSAT\t2500\t12\nLAZY\tSAT\t300\t4\n"))
    assertFalse(out.contains("curProblem: 2"))
    assertTrue(out.endsWith("total problems: 3\nLazy fastest in: 2\nTable fastest in: 1\nTotal clauses: 11\n"))
  }

  @Test def wrongCommandLines(): Unit = {
    // No arguments and a command without a file both print the same message.
    assertEquals("Bah\n", run())
    assertEquals("Bah\n", run("parse"))
    assertEquals("Unrecognized command: foo\n", run("foo", "x"))
  }

  @Test def print(): Unit =
    assertTrue(run("print", "examples/problem.json").endsWith("Result: SAT\nMap(x -> a, y -> b)\n"))
}
