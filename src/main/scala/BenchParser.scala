/*
 * Command-line tool that either summarizes a benchmark log comparing a table approach with a lazy
 * approach, or loads a JSON instance through BenchSolver, prints it, solves it and prints the
 * outcome. The parser streams the log line by line, clears per-problem values at each start
 * marker, fills them from ID, TABLE> and LAZY> lines, and tallies them at each end marker.
 */
import java.io.File

import ccu.BenchSolver

object BenchParser {

  def main(args: Array[String]): Unit = {
    // Because && binds tighter than ||, the usage message appears when there are no arguments, or
    // when "parse" or "print" is given without a file name.
    if (args.length < 1 || args.length < 2 && Seq("parse", "print").contains(args(0)))
      println("Bah")
    else
      args(0) match {
        case "parse" => parseFile(args(1))
        case "print" => printFile(args(1))
        case command => println("Unrecognized command: " + command)
      }
  }

  def parseFile(filename: String): Unit = {
    println("Parsing: " + filename)

    val file = new File(filename)
    val source = scala.io.Source.fromFile(file)
    val lines = source.getLines()

    // Stays -1 until an ID line is seen, and is not cleared at a new problem marker.
    var curProblem = -1
    var totalProblems = 0

    // Filled from lines of the form TABLE>KEY:VALUE,KEY:VALUE,...
    var tableResult = ""
    var tableTables = 0
    var tableColumns = 0
    var tableTime = 0

    // Filled from lines of the form LAZY>KEY:VALUE,KEY:VALUE,...
    var lazyResult = ""
    var lazyClauses = 0
    var lazyTime = 0

    var tableBest = 0
    var lazyBest = 0

    // BigInt keeps the running sum from overflowing across many problems.
    var totalClauses = BigInt(0)

    try for (line <- lines) {
      if (line == "---NEW PROBLEM---") {
        totalProblems = totalProblems + 1
        tableResult = ""
        tableTables = 0
        tableColumns = 0
        tableTime = 0
        lazyResult = ""
        lazyClauses = 0
        lazyTime = 0
      }
      else if (line.contains("ID:")) {
        val splitted = line.split(":")
        // "ID:42" gives 42; a non-numeric second field makes toInt throw.
        curProblem = splitted(1).toInt
      }
      else if (line.contains("TABLE>")) {
        // "TABLE>TABLES:3,TIME:1200" sets tableTables to 3 and tableTime to 1200; unknown keys are
        // skipped, and a pair without a colon throws.
        val data = line.split(">")(1).split(",")
        for (d <- data) {
          val splitted = d.split(":")
          val key = splitted(0)
          val value = splitted(1)

          key match {
            case "RESULT" => tableResult = value
            case "TABLES" => tableTables = value.toInt
            case "COLUMNS" => tableColumns = value.toInt
            case "TIME" => tableTime = value.toInt
            case _ =>
          }
        }
      }
      else if (line.contains("LAZY>")) {
        val data = line.split(">")(1).split(",")
        for (d <- data) {
          val splitted = d.split(":")
          val key = splitted(0)
          val value = splitted(1)

          key match {
            case "RESULT" => lazyResult = value
            case "BLOCKINGCLAUSES" => lazyClauses = value.toInt
            case "TIME" => lazyTime = value.toInt
            case _ =>
          }
        }
      }
      else if (line == "---END PROBLEM---") {
        // Equal times count for neither approach.
        if (lazyTime < tableTime)
          lazyBest += 1
        if (tableTime < lazyTime)
          tableBest += 1

        // Clauses are summed for every finished problem, not just the reported ones.
        totalClauses += lazyClauses

        // Only report problems where the two approaches differ noticeably in time
        if ((tableTime - lazyTime).abs > 1000) {
          // Table time 3000 against lazy time 1500 differs by 1500 and is printed; a difference of
          // exactly 1000 is not.
          println("\ncurProblem: " + curProblem)
          println("\tRESULT:\tTIME:\tCOL/CLS:")
          println("TABLE\t" + tableResult + "\t" + tableTime + "\t" + tableColumns)
          println("LAZY\t" + lazyResult + "\t" + lazyTime + "\t" + lazyClauses)
        }
      }
    } finally source.close()

    println("total problems: " + totalProblems)
    println("Lazy fastest in: " + lazyBest)
    println("Table fastest in: " + tableBest)

    println("Total clauses: " + totalClauses)
  }

  def printFile(fname: String): Unit = {
    val solver = new BenchSolver(() => (), 1000000L)
    val instance = solver.createInstanceFromJson(fname)

    // The problem is printed before solve runs.
    println(instance.problem)

    val result = instance.solve()
    println("Result: " + result)
    println(solver.S)
  }
}
