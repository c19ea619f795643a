package app.galravel.designsystem

/** The kids avatar animals. */
val avatarAnimals: List<String> =
    listOf(
        "fox",
        "hedgehog",
        "owl",
        "bear",
        "rabbit",
        "deer",
        "snail",
        "turtle",
        "cat",
        "sheep",
        "whale",
        "otter",
        "panda",
        "koala",
        "lamb",
        "duck",
        "frog",
        "bee",
        "ladybug",
        "mouse",
        "squirrel",
        "penguin",
        "seal",
        "camel",
    )

/**
 * Maps a mood to its icon; unknown moods get the cloud icon.
 */
internal fun moodIcon(mood: String): Int = when (mood) {
    "lavender" -> GalravelIcons.StarMoon
    "sea" -> GalravelIcons.Wave
    "clay" -> GalravelIcons.House
    "sage" -> GalravelIcons.Leaf
    "sand" -> GalravelIcons.Wheat
    else -> GalravelIcons.Cloud
}

/**
 * Maps an avatar animal to its drawable; unknown animals get the fox.
 */
internal fun avatarRes(animal: String): Int = when (animal) {
    "fox" -> R.drawable.avatar_fox
    "hedgehog" -> R.drawable.avatar_hedgehog
    "owl" -> R.drawable.avatar_owl
    "bear" -> R.drawable.avatar_bear
    "rabbit" -> R.drawable.avatar_rabbit
    "deer" -> R.drawable.avatar_deer
    "snail" -> R.drawable.avatar_snail
    "turtle" -> R.drawable.avatar_turtle
    "cat" -> R.drawable.avatar_cat
    "sheep" -> R.drawable.avatar_sheep
    "whale" -> R.drawable.avatar_whale
    "otter" -> R.drawable.avatar_otter
    "panda" -> R.drawable.avatar_panda
    "koala" -> R.drawable.avatar_koala
    "lamb" -> R.drawable.avatar_lamb
    "duck" -> R.drawable.avatar_duck
    "frog" -> R.drawable.avatar_frog
    "bee" -> R.drawable.avatar_bee
    "ladybug" -> R.drawable.avatar_ladybug
    "mouse" -> R.drawable.avatar_mouse
    "squirrel" -> R.drawable.avatar_squirrel
    "penguin" -> R.drawable.avatar_penguin
    "seal" -> R.drawable.avatar_seal
    "camel" -> R.drawable.avatar_camel
    else -> R.drawable.avatar_fox
}
