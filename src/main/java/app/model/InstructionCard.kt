/*
 * Card model with a mutable title and a subtitle list that starts empty and can grow.
 */
package app.model

class InstructionCard(var title: String){
    var subtitle: MutableList<String> = mutableListOf()
}
