/*
 * Holds up to three optional label strings; overloaded constructors set title, then description,
 * then subtitle, leaving any field not passed as null.
 */
package app.text

class LabelTexts {

    var title: String? = null
    var description: String? = null
    var subtitle: String? = null

    constructor(title: String) {
        this.title = title
    }

    constructor(title: String, description: String) {
        this.title = title
        this.description = description
    }

    constructor(title: String, description: String, subtitle: String) {
        this.title = title
        this.subtitle = subtitle
        this.description = description
    }

    /**
     * Leaves all three fields null.
     */
    constructor()
}
