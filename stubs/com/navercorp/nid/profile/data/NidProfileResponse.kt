// Stand-in for the Naver ID Login SDK's profile answer (com.navercorp.nid:oauth, not served here).
package com.navercorp.nid.profile.data

data class NidProfile(val id: String?, val email: String?)

data class NidProfileResponse(val profile: NidProfile?)
