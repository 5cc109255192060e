/*
 * Stand-in for libIavaGameSimuJni, the emulator core's native library, which this project does not
 * hold. It is empty: IavaGameSimu only loads it, and nothing here calls into it.
 */
