package com.ralbelio.careworker.fragments.service

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean
import com.ralbelio.careworker.data.UserBenefitData

import org.codehaus.jackson.type.TypeReference

class ServiceBaseFragmentRequestBenefitType : TypeReference<VitoJsonTemplateBean<ArrayList<UserBenefitData>>>()
