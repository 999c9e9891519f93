/*
 * Decides small equality problems by brute force: each assignment of domain variables to candidate
 * terms is enumerated lazily and checked against every subproblem with a union-find closure. The
 * first assignment that passes all of them is kept in S.
 */
package ccu

import java.nio.file.Paths
import java.util.concurrent.TimeoutException

import scala.collection.mutable

case class SubProblem(funs: List[List[String]], goals: List[List[(String, String)]])

case class Problem(domains: Map[String, List[String]], subproblems: List[SubProblem])

// timeout: the time limit of one solve(), in milliseconds
class BenchSolver(timeoutChecker: () => Unit, timeout: Long) {

  // The solution that the last solve() found
  var S = Map[String, String]()

  class Instance(val problem: Problem) {

    def solve(): String = {
      val start = System.currentTimeMillis
      // Folding builds the product lazily: domains x->[a,b], y->[c] give {x->a,y->c} then
      // {x->b,y->c}. No domains gives one empty map, and an empty term list gives none.
      val found = problem.domains.foldLeft(Iterator(Map[String, String]())) {
        case (as, (v, terms)) => as.flatMap(a => terms.map(t => a + (v -> t)))
      }.find { a =>
        timeoutChecker()
        // Checked before each candidate, so a negative timeout throws on the first one.
        if (System.currentTimeMillis - start > timeout)
          throw new TimeoutException()
        problem.subproblems.forall(solves(_, a))
      }
      S = found.getOrElse(Map())
      if (found.isDefined) "SAT" else "UNSAT"
    }

    def solves(sub: SubProblem, assignment: Map[String, String]): Boolean = {
      val parent = mutable.Map[String, String]()
      def find(t: String): String = parent.get(t).map(find).getOrElse(t)
      def union(s: String, t: String): Unit = if (find(s) != find(t)) parent(find(s)) = find(t)

      assignment.foreach { case (v, t) => union(v, t) }
      var changed = true
      while (changed) {
        changed = false
        // Each fun is name, arguments, result; two with the same name and equal argument classes
        // force their results together, repeated until nothing merges.
        for (f <- sub.funs; g <- sub.funs if f.head == g.head && f.tail.init.map(find) == g.tail.init.map(find) && find(f.last) != find(g.last)) {
          union(f.last, g.last)
          changed = true
        }
      }
      // Goals are a disjunction of conjunctions; no goals means unsolved.
      sub.goals.exists(_.forall { case (s, t) => find(s) == find(t) })
    }
  }

  def createInstanceFromJson(filename: String): Instance = {
    def terms(v: ujson.Value) = v.arr.map(_.str).toList
    val json = ujson.read(Paths.get(filename))
    new Instance(Problem(
      json("domains").obj.map { case (v, ts) => v -> terms(ts) }.toMap,
      json("subproblems").arr.map(s => SubProblem(
        s("funs").arr.map(terms).toList,
        s("goals").arr.map(_.arr.map(p => (p(0).str, p(1).str)).toList).toList)).toList))
  }
}
