package presenter

interface ViewBinder {
    fun bindView(view: InstructionsView)
    fun unbindView()
    fun onViewCreated()
    fun onClickedButton()
}
